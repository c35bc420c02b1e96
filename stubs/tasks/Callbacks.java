// Stand-in for the RTSP client's message listener (R8-merged: also a DESCRIBE response).
package tasks;

import com.google.common.collect.ImmutableListMultimap;

import streaming.RtspClient;
import streaming.RtspHeaders;

import util.Check;

public final class Callbacks {
    /** The listener's RtspClient. */
    public final Object target;
    /** A DESCRIBE response's headers and session description. */
    public final RtspHeaders headers;
    public final ImmutableListMultimap<String, String> sdp;

    public Callbacks(RtspClient target) {
        this.target = target;
        headers = null;
        sdp = null;
    }

    public Callbacks(RtspHeaders headers, ImmutableListMultimap<String, String> sdp, int kind) {
        target = null;
        this.headers = headers;
        this.sdp = sdp;
    }

    public void onDescribed(Callbacks response) {
        ((RtspClient) target).playbackListener.onDescribed(response);
    }

    /** The playing client (state 2) is ready again (1). */
    public void onPaused() {
        RtspClient client = (RtspClient) target;
        Check.state(client.state == 2);
        client.state = 1;
    }
}
