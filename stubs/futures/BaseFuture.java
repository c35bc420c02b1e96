// Stand-in for Guava's AbstractFuture: completes once, with a value or an exception.
package futures;

import java.util.concurrent.ExecutionException;

public class BaseFuture {
    private boolean done;
    private Object value;
    private Throwable failure;

    public synchronized boolean set(Object value) {
        return complete(value, null);
    }

    public synchronized boolean setException(Throwable failure) {
        return complete(null, failure);
    }

    private boolean complete(Object value, Throwable failure) {
        if (done) {
            return false;
        }
        this.value = value;
        this.failure = failure;
        done = true;
        notifyAll();
        return true;
    }

    /** Waits for completion; a failure is thrown wrapped in an ExecutionException. */
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }
}
