// Stand-in for Flutter's binary messenger: routes plain Java messages between the app's channels and Dart.
package messaging;

import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class Messenger {
    /** The app's method-call handlers by channel name. */
    public final Map<String, MethodCallHandler> handlers = new LinkedHashMap<>();
    /** Every message the app sent to Dart, as {channel, message, reply}. */
    public final List<Object[]> sentToDart = new ArrayList<>();
    /** What Dart answers to a message on a channel; a channel with no answer replies null. */
    public final Map<String, Object> dartReplies = new HashMap<>();

    public void setHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Dart's side: a method call to the app's handler on the channel. */
    public void send(String channel, MethodCall call, ResultCallback result) {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(result, call);
    }

    /** The app's side: a message to Dart, recorded and answered with Dart's reply. */
    public void sendToDart(String channel, Object message, Consumer<Object> reply) {
        sentToDart.add(new Object[]{channel, message, reply});
        if (reply != null) {
            reply.accept(dartReplies.get(channel));
        }
    }
}
