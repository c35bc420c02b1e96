// Stand-in for the media library's platform and unit helpers.
package util;

import android.os.Build;

public final class Units {
    public static final int API_LEVEL = Build.VERSION.SDK_INT;

    public static long msToUs(long ms) {
        return ms * 1000;
    }
}
