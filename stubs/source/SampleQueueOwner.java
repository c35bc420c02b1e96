// Stand-in for the media player's sample queue owner: keeps the format of the samples upstream.
package source;

import videoout.FrameInfo;

public final class SampleQueueOwner {
    public FrameInfo format;

    public void onFormat(FrameInfo format) {
        this.format = format;
    }
}
