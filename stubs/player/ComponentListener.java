// Stand-in for the media player's component listener: receives renderer events for its player.
package player;

import videoout.Counters;

public final class ComponentListener {
    public final PlayerCore owner;
    /** Counters of the last enabled audio renderer. */
    public Counters audioCounters;

    public ComponentListener(PlayerCore owner) {
        this.owner = owner;
    }

    public void onAudioEnabled(Counters counters) {
        audioCounters = counters;
    }
}
