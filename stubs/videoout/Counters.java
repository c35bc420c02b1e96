// Stand-in for the media player's decoder counters: passed through to listeners only.
package videoout;

public final class Counters {
}
