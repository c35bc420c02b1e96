// Stand-in for the ads SDK's flag keys: one turns the preference watchers on, the other names the watched keys.
package com.google.android.gms.internal.ads;

public final class FlagKeys {
    public static final String SHARED_PREFS_LISTENER_ENABLED = "gads:shared_prefs_listener:enabled";
    /** A JSON object: preferences file name ("__default__" for the default file) to keys. */
    public static final String SHARED_PREFS_LISTENER_KEYS = "gads:shared_prefs_listener:keys";
}
