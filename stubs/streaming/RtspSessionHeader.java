// Stand-in for the RTSP client's parsed Session header.
package streaming;

public final class RtspSessionHeader {
    public final String sessionId;
    /** The session timeout in milliseconds. */
    public final long timeoutMs;

    public RtspSessionHeader(String sessionId, long timeoutMs) {
        this.sessionId = sessionId;
        this.timeoutMs = timeoutMs;
    }
}
