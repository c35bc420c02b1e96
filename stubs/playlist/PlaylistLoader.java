// Stand-in for the media player's playlist loader: the builder whose owner is the playlist session.
package playlist;

import builders.HeadersBuilder;

public final class PlaylistLoader {
    public final HeadersBuilder builder;

    public PlaylistLoader(HeadersBuilder builder) {
        this.builder = builder;
    }
}
