// Stand-in for the media player's decoder counters: passed through to listeners, and synchronized on to wait for their updates.
package videoout;

public final class Counters {
}
