// Stand-in for the media player's playlist timeline: the children's timelines joined, one per media holder.
package player;

import mediacore.MediaTimeline;

public final class PlaylistTimeline extends MediaTimeline {
    public final MediaTimeline[] timelines;

    public PlaylistTimeline(MediaTimeline... timelines) {
        this.timelines = timelines;
        for (MediaTimeline timeline : timelines) {
            offsetsUs.putAll(timeline.offsetsUs);
        }
    }
}
