package app.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** Receiver registration for API 33+, where a receiver must say whether other apps may reach it. */
public final class ReceiverCompat {
    private ReceiverCompat() {
    }

    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
