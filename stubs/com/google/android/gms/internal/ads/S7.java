// Stand-in for the ads SDK's flag type (and S7.a, the verbose-logging flag): a value read with p().
package com.google.android.gms.internal.ads;

public final class S7 {
    public static final S7 a = new S7();

    /** The current value; null while the flag store is not loaded. */
    public Object value = Boolean.FALSE;

    public Object p() {
        if (value == null) {
            throw new IllegalStateException("Flags are not loaded");
        }
        return value;
    }
}
