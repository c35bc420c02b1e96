// Stand-in for the ads SDK's flag type and the two flags the app reads: verbose logging and crash reports from its handlers.
package com.google.android.gms.internal.ads;

public final class Flag {
    public static final Flag VERBOSE_LOGGING = new Flag();
    public static final Flag CRASH_REPORTS = new Flag();

    /** The current value; null while the flag store is not loaded. */
    public Object value = Boolean.FALSE;

    public Object get() {
        if (value == null) {
            throw new IllegalStateException("Flags are not loaded");
        }
        return value;
    }
}
