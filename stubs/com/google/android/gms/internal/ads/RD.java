// Stand-in for the ads SDK's media player playback-info update: acks, discontinuity and the new PlaybackInfo.
package com.google.android.gms.internal.ads;

public final class RD {
    public final int b;
    public final boolean c;
    public final int d;
    public final Object e;

    public RD(int b, boolean c, int d, Object e) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
