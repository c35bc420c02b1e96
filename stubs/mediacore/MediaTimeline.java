// Stand-in for the media player's timeline: its periods, each with its offset in its window.
package mediacore;

import java.util.HashMap;
import java.util.Map;

public class MediaTimeline {
    /** Offset in microseconds of each period's start in its window, by period uid. */
    public final Map<Object, Long> offsetsUs = new HashMap<>();

    public boolean isEmpty() {
        return offsetsUs.isEmpty();
    }

    public void getPeriodByUid(Object uid, PeriodInfo period) {
        Long offsetUs = offsetsUs.get(uid);
        if (offsetUs == null) {
            throw new IllegalArgumentException("No period " + uid);
        }
        period.offsetUs = offsetUs;
    }
}
