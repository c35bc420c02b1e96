/*
 * Reports an exception to a ResultCallback as an error whose code is chosen by kind, passing the
 * exception message and a null first argument. Kind 0 gives APP_LIST_ERROR, 1 gives
 * XAPK_INSTALL_ERROR and any other value gives XAPK_ERROR.
 */
package app.files;

import app.callback.ResultCallback;

/** 投遞 error(CODE, msg) 到主執行緒。 */
public final class ErrorPoster implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final Exception error;

    public ErrorPoster(ResultCallback callback, Exception error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                // getMessage may be null, so the callback can receive a null message.
                this.callback.error(null, "APP_LIST_ERROR", this.error.getMessage());
            }
            case 1 -> {
                this.callback.error(null, "XAPK_INSTALL_ERROR", this.error.getMessage());
            }
            default -> {
                this.callback.error(null, "XAPK_ERROR", this.error.getMessage());
            }
        }
    }
}
