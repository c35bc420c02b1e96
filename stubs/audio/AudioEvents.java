// Stand-in for the media player's audio event dispatcher: the listener and the handler its events go through.
package audio;

import android.os.Handler;
import player.ComponentListener;

public final class AudioEvents {
    /** Null when events are not dispatched. */
    public final Handler handler;
    public final ComponentListener listener;

    public AudioEvents(Handler handler, ComponentListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
