// Stand-in for the media player's HLS playlist session: its tracker's playlist bundles.
package playlist;

import android.net.Uri;
import java.util.HashMap;
import java.util.Map;
import tracking.PlaylistBundle;

public final class PlaylistSession {
    /** The playlist tracker: one bundle per playlist URI. */
    public static final class Tracker {
        public final Map<Uri, PlaylistBundle> bundles = new HashMap<>();
    }

    public final Tracker tracker = new Tracker();
}
