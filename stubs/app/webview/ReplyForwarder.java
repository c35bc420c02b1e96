// Stand-in for the webview plugin's reply decoder: turns Dart's reply into a result for its ReplyHandle.
package app.webview;

import callbacks.ReplyHandle;
import channels.ReplyChannel;
import kotlin.Unit;

import java.util.List;

public final class ReplyForwarder implements ReplyChannel.Reply {
    public final ReplyHandle callback;
    /** The channel: 14 onScaleChanged, else onReceivedError, or postMessage when the callback is the JavaScript channel's (kind 8). */
    public final int kind;

    public ReplyForwarder(ReplyHandle callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        if (!(reply instanceof List<?> list)) {
            String channel = "dev.flutter.pigeon.webview_flutter_android." + (kind == 14 ? "WebViewClient.onScaleChanged"
                    : callback.kind == 8 ? "JavaScriptChannel.postMessage" : "WebViewClient.onReceivedError");
            callback.accept(new FlutterError("channel-error", "Unable to establish connection on channel: '" + channel + "'.", ""));
        } else if (list.size() > 1) {
            callback.accept(new FlutterError((String) list.get(0), (String) list.get(1), list.size() > 2 ? (String) list.get(2) : null));
        } else {
            callback.accept(Unit.INSTANCE);
        }
    }
}
