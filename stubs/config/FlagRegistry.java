// Stand-in for the ads SDK's flag registry: flag values by key, starting at their defaults.
package config;

import com.google.android.gms.internal.ads.m7;

import java.util.HashMap;

public final class FlagRegistry {
    public static final FlagRegistry INSTANCE = new FlagRegistry();

    /** Current flag values by key; tests put new values. */
    public final HashMap<String, Object> flags = new HashMap<>();

    private FlagRegistry() {
        flags.put(m7.ea, Boolean.FALSE);
        flags.put(m7.ja, "{}");
    }
}
