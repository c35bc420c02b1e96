// Stand-in for the ads SDK's R8-merged relay: the RTSP session listener, and a holder of a target object.
package relay;

public class Relay {
    public static Relay instance;

    public final Object target;
    /** The last error reported, with its cause. */
    public String errorMessage;
    public Throwable errorCause;

    public Relay(Object target) {
        this.target = target;
    }

    public void reportError(String message, Throwable cause) {
        errorMessage = message;
        errorCause = cause;
    }
}
