// Stand-in for the RTSP client's parsed Session header (obfuscated name kept).
package com.google.android.gms.internal.ads;

public final class st {
    /** The session id. */
    public final String a;
    /** The session timeout in milliseconds. */
    public final long b;

    public st(String a, long b) {
        this.a = a;
        this.b = b;
    }
}
