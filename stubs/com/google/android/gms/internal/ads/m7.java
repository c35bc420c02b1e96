// Stand-in for the ads SDK's flag keys: ea turns the preference watchers on, ja names the watched keys.
package com.google.android.gms.internal.ads;

public final class m7 {
    public static final String ea = "gads:shared_prefs_listener:enabled";
    /** A JSON object: preferences file name ("__default__" for the default file) to keys. */
    public static final String ja = "gads:shared_prefs_listener:keys";
}
