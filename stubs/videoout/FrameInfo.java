// Stand-in for the media player's media format: passed through to the sample queue owner only.
package videoout;

public final class FrameInfo {
}
