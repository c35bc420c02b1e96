// Stand-in for a plugin's result wrapper: hands each answer on to the wrapped channel result.
package results;

public final class ResultCallback implements app.callback.ResultCallback {
    public final app.callback.ResultCallback delegate;

    public ResultCallback(app.callback.ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void success(Object result) {
        delegate.success(result);
    }

    @Override
    public void error(Object details, String code, String message) {
        delegate.error(details, code, message);
    }

    @Override
    public void notImplemented() {
        delegate.notImplemented();
    }
}
