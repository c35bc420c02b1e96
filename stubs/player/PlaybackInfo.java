// Stand-in for the media player's playback info: the timeline, the playing period and its positions.
package player;

import mediacore.MediaTimeline;
import source.PeriodId;

public final class PlaybackInfo {
    public final MediaTimeline timeline;
    public final PeriodId periodId;
    public final long startPositionUs;
    public final long currentPositionUs;

    public PlaybackInfo(MediaTimeline timeline, PeriodId periodId, long startPositionUs, long currentPositionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.startPositionUs = startPositionUs;
        this.currentPositionUs = currentPositionUs;
    }
}
