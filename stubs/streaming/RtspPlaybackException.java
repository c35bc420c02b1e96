// Stand-in for the RTSP client's playback exception (an IOException).
package streaming;

import java.io.IOException;

public class RtspPlaybackException extends IOException {
    public RtspPlaybackException(String message) {
        super(message);
    }

    public RtspPlaybackException(Throwable cause) {
        super(cause);
    }
}
