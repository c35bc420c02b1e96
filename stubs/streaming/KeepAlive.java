// Stand-in for the RTSP client's keep-alive: sends OPTIONS every interval while the session plays.
package streaming;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public final class KeepAlive implements Runnable {
    /** On the current thread's looper, or the main one. */
    public final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    public boolean running;
    private final RtspClient client;
    private final long intervalMs;

    public KeepAlive(RtspClient client, long intervalMs) {
        this.client = client;
        this.intervalMs = intervalMs;
    }

    @Override
    public void run() {
        client.sender.send(client.sender.newRequest(4, client.sessionId, Collections.emptyMap(), client.uri));
        handler.postDelayed(this, intervalMs);
    }
}
