// Stand-in for the ads SDK's logger base: the "Ads" tag's level check and the 4000-character splitter.
package logging;

import android.util.Log;

import com.google.common.base.Splitter;

public abstract class BaseLog {
    public static final Splitter splitter = Splitter.fixedLength(4000);

    /** Whether the "Ads" tag logs at this level (android.util.Log's setting). */
    public static boolean isLoggable(int level) {
        return Log.isLoggable("Ads", level);
    }
}
