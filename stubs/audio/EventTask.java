// Stand-in for the media player's audio event task: hands one event to the dispatcher's listener; kind 2 is "enabled".
package audio;

import videoout.Counters;

public final class EventTask implements Runnable {
    private final AudioEvents events;
    private final Counters counters;
    private final int kind;

    public EventTask(AudioEvents events, Counters counters, int kind) {
        this.events = events;
        this.counters = counters;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 2) {
            throw new IllegalStateException("Unknown audio event " + kind);
        }
        events.listener.onAudioEnabled(counters);
    }
}
