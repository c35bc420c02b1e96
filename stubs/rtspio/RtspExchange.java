// Stand-in for the RTSP client's request sender (R8-merged: also a plain response: status, headers, body).
package rtspio;

import android.net.Uri;

import builders.HeadersBuilder;

import com.google.common.collect.ImmutableList;

import streaming.PendingRequest;
import streaming.RtspClient;
import streaming.RtspHeaders;
import streaming.RtspParsing;

import util.Check;

import java.util.Map;

public final class RtspExchange {
    /** The sender's next CSeq; a response's status. */
    public int number;
    /** The sender's RtspClient; a response's RtspHeaders. */
    public Object ref;
    public String text;
    private PendingRequest last;

    public RtspExchange() {
    }

    public RtspExchange(RtspClient client) {
        ref = client;
    }

    /** Takes the next CSeq; adds User-Agent, Session, Authorization once challenged, then extra. */
    public PendingRequest newRequest(int method, String sessionId, Map<?, ?> extra, Uri uri) {
        RtspClient client = (RtspClient) ref;
        HeadersBuilder builder = new HeadersBuilder(client.userAgent, number++, sessionId);
        if (client.authHeader != null && client.credentials != null) {
            builder.add("Authorization", client.authHeader.header(client.credentials, uri, method));
        }
        extra.forEach((name, value) -> builder.add((String) name, (String) value));
        return new PendingRequest(method, uri, new RtspHeaders(builder), extra);
    }

    /** Keeps the request by CSeq until answered, and writes it. */
    public void send(PendingRequest request) {
        RtspClient client = (RtspClient) ref;
        client.pendingRequests.put(Integer.parseInt(request.headers.get("CSeq")), request);
        ImmutableList.Builder<String> lines = ImmutableList.builderWithExpectedSize(4);
        lines.add(RtspParsing.methodName(request.method) + " " + request.uri + " RTSP/1.0");
        request.headers.values.asMap().forEach((name, values) -> values.forEach(value -> lines.add(name + ": " + value)));
        lines.add("");
        lines.add("");
        client.writer.send(lines.build());
        last = request;
    }

    public void resendLast() {
        Check.state(last != null);
        send(newRequest(last.method, ((RtspClient) ref).sessionId, last.extra, last.uri));
    }
}
