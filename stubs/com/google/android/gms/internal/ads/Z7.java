// Stand-in for the ads SDK's flag list holding b, the switch for crash reports from its handlers.
package com.google.android.gms.internal.ads;

public final class Z7 {
    public static final S7 b = new S7();
}
