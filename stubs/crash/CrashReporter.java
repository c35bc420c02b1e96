// Stand-in for the ads SDK's crash reporter: keeps every reported throwable.
package crash;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CrashReporter {
    public static final List<Throwable> reported = new ArrayList<>();

    public static void report(Context context, Throwable error) {
        reported.add(error);
    }
}
