// Stand-in for the RTSP client's request, kept until its response arrives.
package streaming;

import android.net.Uri;

import java.util.Map;

public final class PendingRequest {
    public final int method;
    public final Uri uri;
    public final RtspHeaders headers;
    /** The headers given beyond the common ones, for a resend. */
    public final Map<?, ?> extra;

    public PendingRequest(int method, Uri uri, RtspHeaders headers, Map<?, ?> extra) {
        this.method = method;
        this.uri = uri;
        this.headers = headers;
        this.extra = extra;
    }
}
