/*
 * Tests RtspClient by acting as its listener and as the server: the client writes requests into
 * out, and server replies are fed as CRLF-joined lines through client.read. After each feed the
 * main looper is idled so the posted handling runs. send builds a request through client.sender
 * with the current session id and uri, and written drains what was written since the last call.
 * Failures land on relay's errorMessage and errorCause.
 */
package app.rtsp.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.common.collect.ImmutableList;
import mediacore.ParseFailure;
import relay.Relay;
import streaming.RtspClient;
import streaming.UnsupportedTransportFailure;
import tasks.Callbacks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RtspClientTest implements RtspClient.Listener {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Relay relay = new Relay(null);
    private final RtspClient client = new RtspClient(relay, this, Uri.parse("rtsp://u:p@h/s"), "UA", out);
    private Callbacks described;
    private long startUs;
    private ImmutableList tracks;

    @Override
    public void onDescribed(Callbacks response) {
        described = response;
    }

    @Override
    public void onPlaybackStarted(long startUs, ImmutableList tracks) {
        this.startUs = startUs;
        this.tracks = tracks;
    }

    private void send(int method, Map<?, ?> extra) {
        client.sender.send(client.sender.newRequest(method, client.sessionId, extra, client.uri));
    }

    /** The server's lines, CRLF-ended, go through the client's message reader; the posted handling then runs. */
    private void feed(String... lines) throws IOException {
        // The trailing CRLF after the last line ends the headers, so a final "" gives the blank
        // line that closes a reply.
        client.read(new ByteArrayInputStream((String.join("\r\n", lines) + "\r\n").getBytes("UTF-8")));
        ShadowLooper.idleMainLooper();
    }

    private String written() {
        String text = out.toString();
        // Resetting makes each call return only the output since the previous call.
        out.reset();
        return text;
    }

    @Test
    public void optionsLeadsToDescribeUnlessRefused() throws IOException {
        send(4, Collections.emptyMap());
        written();
        // An OPTIONS reply with no Public header is followed by a DESCRIBE with the next CSeq, 1.
        feed("RTSP/1.0 200 OK", "CSeq: 0", "");
        assertEquals("DESCRIBE rtsp://h/s RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: UA\r\nAccept: application/sdp\r\n\r\n", written());
        send(4, Collections.emptyMap());
        written();
        // A Public header without DESCRIBE stops the sequence: nothing is sent and the client
        // fails.
        feed("RTSP/1.0 200 OK", "CSeq: 2", "Public: OPTIONS, PLAY", "");
        assertEquals("", written());
        assertEquals("DESCRIBE not supported.", relay.errorMessage);
    }

    @Test
    public void describeHandsOnSdpAndMalformedSdpFails() throws IOException {
        send(2, Collections.emptyMap());
        // The body "v=0\r\ns=x" is 8 bytes, and feed's trailing CRLF makes the 10 bytes the
        // Content-Length claims.
        feed("RTSP/1.0 200 OK", "CSeq: 0", "Content-Length: 10", "", "v=0\r\ns=x");
        assertEquals("0", described.headers.get("CSeq"));
        assertEquals(Collections.singletonList("x"), described.sdp.get("s"));
        send(2, Collections.emptyMap());
        // "bad" plus CRLF fills the 5 bytes, but it is not SDP, so the failure's cause is a
        // ParseFailure.
        feed("RTSP/1.0 200 OK", "CSeq: 1", "Content-Length: 5", "", "bad");
        assertTrue(relay.errorCause.getCause() instanceof ParseFailure);
    }

    @Test
    public void setupReadiesAndSendsPlayButNeedsSessionAndTransport() throws IOException {
        send(10, Collections.singletonMap("Transport", "RTP/AVP/TCP;interleaved=0-1"));
        written();
        // "timeout=30" is in seconds and becomes 30000 ms; the session id is taken without its
        // parameters.
        feed("RTSP/1.0 200 OK", "CSeq: 0", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP;interleaved=0-1", "");
        assertEquals(1, client.state);
        assertEquals("abc", client.sessionId);
        assertEquals(30000, client.timeoutMs);
        assertEquals("PLAY rtsp://h/s RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: UA\r\nSession: abc\r\nRange: npt=0.000-\r\n\r\n", written());
        send(10, Collections.singletonMap("Transport", "RTP/AVP/TCP;interleaved=0-1"));
        // A reply with a Session but no Transport header fails with a ParseFailure cause.
        feed("RTSP/1.0 200 OK", "CSeq: 2", "Session: def", "");
        assertTrue(relay.errorCause.getCause() instanceof ParseFailure);
    }

    @Test
    public void playStartsWithOneKeepAliveAndPauseReadies() throws IOException {
        client.state = 1;
        client.sessionId = "abc";
        client.timeoutMs = 30000;
        send(6, Collections.emptyMap());
        feed("RTSP/1.0 200 OK", "CSeq: 0", "Range: npt=1.5-", "RTP-Info: url=track1;seq=1;rtptime=2", "");
        assertEquals(2, client.state);
        assertEquals(1500000, startUs);
        assertEquals(Collections.singletonList(Uri.parse("rtsp://h/s/track1")), tracks);
        written();
        // Fifteen seconds of looper time bring exactly one keep-alive OPTIONS carrying the
        // session.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("OPTIONS rtsp://h/s RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: UA\r\nSession: abc\r\n\r\n", written());
        // The keep-alive's reply triggers no further request.
        feed("RTSP/1.0 200 OK", "CSeq: 1", "");
        assertEquals("", written());
        send(5, Collections.emptyMap());
        feed("RTSP/1.0 200 OK", "CSeq: 2", "");
        assertEquals(1, client.state);
        send(6, Collections.emptyMap());
        // An unreadable RTP-Info yields start 0 and no tracks, yet playback still starts.
        feed("RTSP/1.0 200 OK", "CSeq: 3", "RTP-Info: bad", "");
        assertEquals(0, startUs);
        assertEquals(Collections.emptyList(), tracks);
        written();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        // After the second PLAY, another 15 s still bring only one OPTIONS, so the keep-alives did
        // not double.
        assertEquals(1, written().split("OPTIONS ").length - 1);
    }

    @Test
    public void unauthorizedResendsOnceWithDigest() throws IOException {
        send(2, Collections.emptyMap());
        written();
        // Of the two challenges the client answers the Digest one, resending with CSeq 1 and the
        // user name from the URI.
        feed("RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"",
            "WWW-Authenticate: Basic realm=\"r\"", "");
        assertEquals("DESCRIBE rtsp://h/s RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: UA\r\nAuthorization: Digest username=\"u\", "
            + "realm=\"r\", nonce=\"n\", uri=\"rtsp://h/s\", response=\"607d88858b86ffea4761dc877df0f9a6\"\r\n\r\n", written());
        assertNull(relay.errorMessage);
        // A second 401 is not retried; it fails the client with "DESCRIBE 401".
        feed("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Basic realm=\"r\"", "");
        assertEquals("DESCRIBE 401", relay.errorMessage);
    }

    @Test
    public void errorStatusesFailTheClientAndUnknownCSeqIsDropped() throws IOException {
        send(10, Collections.singletonMap("Transport", "RTP/AVP;unicast;client_port=5000-5001"));
        // A 461 fails with UnsupportedTransportFailure and a message of method name and status.
        feed("RTSP/1.0 461 Unsupported Transport", "CSeq: 0", "");
        assertTrue(relay.errorCause instanceof UnsupportedTransportFailure);
        assertEquals("SETUP 461", relay.errorMessage);
        send(2, Collections.emptyMap());
        feed("RTSP/1.0 404 Not Found", "CSeq: 1", "");
        assertEquals("DESCRIBE 404", relay.errorMessage);
        relay.errorMessage = null;
        written();
        // CSeq 9 matches no request sent, so the reply is dropped without error or output.
        feed("RTSP/1.0 404 Not Found", "CSeq: 9", "");
        assertNull(relay.errorMessage);
        assertEquals("", written());
    }

    @Test
    public void redirectDescribesAtLocation() throws IOException {
        client.state = 1;
        send(2, Collections.emptyMap());
        written();
        // A redirect resets the state to 0, takes the credentials from Location and describes the
        // new uri without them.
        feed("RTSP/1.0 302 Found", "CSeq: 0", "Location: rtsp://a:b@g/t", "");
        assertEquals(0, client.state);
        assertEquals("a:b", client.credentials);
        assertEquals("DESCRIBE rtsp://g/t RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: UA\r\nAccept: application/sdp\r\n\r\n", written());
        // A redirect with no Location header fails the client.
        feed("RTSP/1.0 301 Moved", "CSeq: 1", "");
        assertEquals("Redirection without new location.", relay.errorMessage);
    }

    @Test
    public void serverRequestIsRefusedAndItsCSeqSkipped() throws IOException {
        client.sessionId = "abc";
        feed("GET_PARAMETER rtsp://h/s RTSP/1.0", "CSeq: 7", "");
        // A request from the server is refused with 405, echoing its CSeq and the session.
        assertEquals("RTSP/1.0 405 Method Not Allowed\r\nCSeq: 7\r\nUser-Agent: UA\r\nSession: abc\r\n\r\n", written());
        send(4, Collections.emptyMap());
        // The client's next request follows the server's CSeq, so it uses 8.
        assertTrue(written().contains("CSeq: 8\r\n"));
    }

    @Test
    public void writeFailureIsIgnored() {
        RtspClient failing = new RtspClient(relay, this, Uri.parse("rtsp://h/s"), "UA", new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException();
            }
        });
        // The stream throws on every byte; the test passes only if send does not throw.
        failing.sender.send(failing.sender.newRequest(4, null, Collections.emptyMap(), failing.uri));
    }
}
