// Stand-in for the media player's HLS playlist: its URI.
package playlist;

import android.net.Uri;

public final class Playlist {
    public final Uri uri;

    public Playlist(Uri uri) {
        this.uri = uri;
    }
}
