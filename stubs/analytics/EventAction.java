// Stand-in for the media player's analytics event callback; kind names the listener callback.
package analytics;

public final class EventAction {
    public final int kind;

    public EventAction(int kind) {
        this.kind = kind;
    }
}
