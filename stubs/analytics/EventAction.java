// Stand-in for the media player's analytics event callback; its kind (the listener callback) is not kept.
package analytics;

public final class EventAction {
    public EventAction(int kind) {
    }
}
