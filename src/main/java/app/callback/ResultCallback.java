package app.callback;

/** The answer to one channel call: a value, an error, or that the method is not implemented. */
public interface ResultCallback {
    void success(Object result);

    void error(Object details, String code, String message);

    void notImplemented();
}
