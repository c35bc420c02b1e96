// Stand-in for the ads SDK media player's RTSP client: the session state its message handler uses, and its message reader.
package streaming;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import app.rtsp.runner.RtspTask;

import builders.HeadersBuilder;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import relay.Relay;

import rtspio.RtspExchange;

import tasks.Callbacks;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
    /** The message handler's listener; its messages run on the creating thread's looper, or the main one. */
    public final Callbacks messageListener = new Callbacks(this);
    final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

    public RtspClient(Relay listener, Listener playbackListener, Uri uri, String userAgent, OutputStream output) {
        this.listener = listener;
        this.playbackListener = playbackListener;
        this.uri = RtspParsing.stripUserInfo(uri);
        credentials = RtspParsing.parseUserInfo(uri);
        this.userAgent = userAgent;
        writer = new MessageWriter(output);
    }

    /**
     * The message reader: until input ends, reads CRLF lines up to a blank line, then a body of
     * Content-Length bytes as one more line, and posts each message as RtspTask case 25.
     */
    public void read(InputStream input) throws IOException {
        List<Object> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = input.read()) >= 0; ) {
            if (b != '\n') {
                line.write(b);
                continue;
            }
            String text = line.toString("UTF-8").replaceFirst("\r$", "");
            line.reset();
            if (text.isEmpty() && lines.isEmpty()) {
                continue;
            }
            lines.add(text);
            if (text.isEmpty()) {
                HeadersBuilder headers = new HeadersBuilder(0);
                headers.addLines(lines.subList(1, lines.size()));
                String length = new RtspHeaders(headers).get("Content-Length");
                byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
                new DataInputStream(input).readFully(body);
                if (body.length > 0) {
                    lines.add(new String(body, StandardCharsets.UTF_8));
                }
                handler.post(new RtspTask(messageListener, ImmutableList.copyOf(lines), 25));
                lines = new ArrayList<>();
            }
        }
    }

    /** Sends PLAY from the start. */
    public void afterSetup() {
        sender.send(sender.newRequest(6, sessionId, ImmutableMap.of("Range", "npt=0.000-"), uri));
    }

    public static void fail(RtspClient client, RtspPlaybackException error) {
        String message = error.getMessage();
        client.listener.reportError(message == null ? "" : message, error);
    }

    public interface Listener {
        void onDescribed(Callbacks response);

        void onPlaybackStarted(long startUs, ImmutableList tracks);
    }
}
