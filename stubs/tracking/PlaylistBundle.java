// Stand-in for the media player's HLS playlist bundle: reloads one playlist; records each URI loaded.
package tracking;

import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

public final class PlaylistBundle {
    public final Uri uri;
    /** True while a delayed load is waiting; refresh then loads nothing. */
    public boolean loadPending;
    public final List<Uri> loaded = new ArrayList<>();

    public PlaylistBundle(Uri uri) {
        this.uri = uri;
    }

    public void refresh(boolean allowDeltaUpdates) {
        if (!loadPending) {
            load(uri);
        }
    }

    public void load(Uri uri) {
        loaded.add(uri);
    }
}
