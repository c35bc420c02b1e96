// Stand-in for the ads SDK's flag registry: flag values by key, starting at their defaults.
package config;

import com.google.android.gms.internal.ads.FlagKeys;

import java.util.HashMap;

public final class FlagRegistry {
    public static final FlagRegistry INSTANCE = new FlagRegistry();

    /** Current flag values by key; tests put new values. */
    public final HashMap<String, Object> flags = new HashMap<>();

    private FlagRegistry() {
        flags.put(FlagKeys.SHARED_PREFS_LISTENER_ENABLED, Boolean.FALSE);
        flags.put(FlagKeys.SHARED_PREFS_LISTENER_KEYS, "{}");
    }
}
