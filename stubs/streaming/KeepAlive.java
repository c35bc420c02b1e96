// Stand-in for the RTSP client's keep-alive: sends OPTIONS every interval while the session plays.
package streaming;

import android.os.Handler;

import java.util.Collections;

public final class KeepAlive implements Runnable {
    /** The client's handler, where its messages are handled too. */
    public final Handler handler;
    public boolean running;
    private final RtspClient client;
    private final long intervalMs;

    public KeepAlive(RtspClient client, long intervalMs) {
        this.client = client;
        this.handler = client.handler;
        this.intervalMs = intervalMs;
    }

    @Override
    public void run() {
        client.sender.send(client.sender.newRequest(4, client.sessionId, Collections.emptyMap(), client.uri));
        handler.postDelayed(this, intervalMs);
    }
}
