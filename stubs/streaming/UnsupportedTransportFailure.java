// Stand-in for the RTSP client's failure when the server refuses the requested (non-TCP) transport.
package streaming;

public final class UnsupportedTransportFailure extends RtspPlaybackException {
    public UnsupportedTransportFailure(String message) {
        super(message);
    }
}
