// Stand-in for the media player's playlist item holder: keeps its source's latest timeline.
package player;

import mediacore.MediaTimeline;

public final class MediaHolder {
    public MediaTimeline timeline;
}
