// Stand-in for the RTSP client's failure when the server refuses the requested (non-TCP) transport.
package streaming;

import androidx.datastore.preferences.protobuf.l_2;

public final class UnsupportedTransportFailure extends l_2 {
    public UnsupportedTransportFailure(String message) {
        super(message);
    }
}
