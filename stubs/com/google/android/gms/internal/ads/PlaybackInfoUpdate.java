// Stand-in for the ads SDK's media player playback-info update: acks, discontinuity and the new PlaybackInfo.
package com.google.android.gms.internal.ads;

import player.PlaybackInfo;

public final class PlaybackInfoUpdate {
    public final int operationAcks;
    public final boolean positionDiscontinuity;
    public final int discontinuityReason;
    public final PlaybackInfo playbackInfo;

    public PlaybackInfoUpdate(int operationAcks, boolean positionDiscontinuity, int discontinuityReason, PlaybackInfo playbackInfo) {
        this.operationAcks = operationAcks;
        this.positionDiscontinuity = positionDiscontinuity;
        this.discontinuityReason = discontinuityReason;
        this.playbackInfo = playbackInfo;
    }
}
