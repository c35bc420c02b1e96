// Stand-in for Play services' TaskCompletionSource: records how a task completed.
package signals;

public final class CompletionSignal {
    public boolean complete;
    public Object result;
    public Exception exception;

    public void setResult(Object result) {
        this.result = result;
        complete = true;
    }

    public void setException(Exception exception) {
        this.exception = exception;
        complete = true;
    }
}
