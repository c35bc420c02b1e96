// Stand-in for Flutter's MethodChannel: method calls on a named channel of the messenger.
package messaging;

import app.callback.ResultCallback;

public final class InvokeChannel {
    public final Messenger messenger;
    public final String name;

    public InvokeChannel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** Calls Dart; Dart's reply reaches the callback as a success. */
    public void invoke(String method, Object arguments, ResultCallback callback) {
        messenger.sendToDart(name, new MethodCall(method, arguments), callback == null ? null : callback::success);
    }
}
