package app.tasks;

import app.callback.ResultCallback;

/** Answers a callback on the main thread: kind 1 with true, any other kind with null. */
public final class CallbackRunnable implements Runnable {
    public final ResultCallback callback;
    public final int kind;

    public CallbackRunnable(ResultCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1 -> this.callback.success(Boolean.TRUE);
            default -> this.callback.success(null);
        }
    }
}
