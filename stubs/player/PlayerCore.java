// Stand-in for the media player's core: the state that a playback-info update changes.
package player;

import analytics.Collector;
import java.util.ArrayList;
import java.util.List;
import mediacore.PeriodInfo;

public final class PlayerCore {
    public final Collector analytics = new Collector();
    public final List<MediaHolder> mediaHolders = new ArrayList<>();
    public final PeriodInfo period = new PeriodInfo();
    public PlaybackInfo playbackInfo;
    public int pendingOperationAcks;
    public boolean hasPendingDiscontinuity;
    public int pendingDiscontinuityReason;
    public int maskingWindowIndex;
    public long maskingPositionMs;
    /** Reported by the last updatePlaybackInfo. */
    public boolean positionDiscontinuity;
    public int discontinuityReason;
    public long discontinuityPositionUs;

    public PlayerCore(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    /**
     * Only stores the new info and the discontinuity values, ignoring timelineChangeReason and
     * mediaItemTransitionReason, unlike the real player, which also notifies its listeners of the
     * change.
     */
    public void updatePlaybackInfo(PlaybackInfo info, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityPositionUs, int mediaItemTransitionReason) {
        playbackInfo = info;
        this.positionDiscontinuity = positionDiscontinuity;
        this.discontinuityReason = discontinuityReason;
        this.discontinuityPositionUs = discontinuityPositionUs;
    }
}
