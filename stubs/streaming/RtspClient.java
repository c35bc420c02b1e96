// Stand-in for the ads SDK media player's RTSP client: the session state its message handler uses.
package streaming;

import android.net.Uri;
import android.util.SparseArray;

import androidx.datastore.preferences.protobuf.l_2;

import collect.FrozenList;
import collect.FrozenMapFactory;

import relay.Relay;

import rtspio.RtspExchange;

import tasks.Callbacks;

import java.io.OutputStream;

public final class RtspClient {
    public final Relay listener;
    public final Listener playbackListener;
    public final String userAgent;
    public final MessageWriter writer;
    public final RtspExchange sender = new RtspExchange(this);
    /** Requests awaiting their response, by CSeq. */
    public final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();
    /** Without user info; that gives the "user:password" credentials. */
    public Uri uri;
    public String credentials;
    public RtspParsing.Auth authHeader;
    public boolean authenticated;
    /** -1 uninitialised, 0 init (a new client), 1 ready, 2 playing. */
    public int state;
    public String sessionId;
    public long timeoutMs = 60000;
    public long pendingSeekPositionUs = -9223372036854775807L;
    public KeepAlive keepAlive;

    public RtspClient(Relay listener, Listener playbackListener, Uri uri, String userAgent, OutputStream output) {
        this.listener = listener;
        this.playbackListener = playbackListener;
        this.uri = RtspParsing.stripUserInfo(uri);
        credentials = RtspParsing.parseUserInfo(uri);
        this.userAgent = userAgent;
        writer = new MessageWriter(output);
    }

    /** Sends PLAY from the start. */
    public void afterSetup() {
        sender.send(sender.newRequest(6, sessionId, FrozenMapFactory.fromPairs(1, new Object[]{"Range", "npt=0.000-"}, null), uri));
    }

    public static void fail(RtspClient client, l_2 error) {
        String message = error.getMessage();
        client.listener.reportError(message == null ? "" : message, error);
    }

    public interface Listener {
        void onDescribed(Callbacks response);

        void onPlaybackStarted(long startUs, FrozenList tracks);
    }
}
