// Stand-in for the ads SDK's base handler: every dispatch goes through processMessage.
package handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class BaseHandler extends Handler {
    public BaseHandler(Looper looper, int flags) {
        super(looper);
    }

    @Override
    public final void dispatchMessage(Message msg) {
        processMessage(msg);
    }

    /** Runs the message's callback, or else handleMessage. */
    public void processMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    /** Runs the message's obj when it is a Runnable (work sent as a message, not posted). */
    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }
}
