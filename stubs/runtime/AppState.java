// Stand-in for the ads SDK's app state: the app context, recorded exceptions and the settings cache.
package runtime;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AppState {
    /** The settings cache; counts its invalidations. */
    public static final class SettingsCache {
        public int invalidations;

        public void invalidate(boolean immediately) {
            invalidations++;
        }
    }

    /** Null until the SDK is initialized with a context. */
    public Context context;
    /** Every recordException call, as {tag, throwable}. */
    public final List<Object[]> recorded = new ArrayList<>();
    public final SettingsCache settingsCache = new SettingsCache();

    public void recordException(String tag, Throwable error) {
        recorded.add(new Object[]{tag, error});
    }

    public SettingsCache getSettingsCache() {
        return settingsCache;
    }
}
