// Stand-in for the webview plugin's JavaScriptChannel: hands each page message to Dart on the main thread.
package webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.rtsp.runner.RtspTask;

public final class ScriptChannel {
    public final ChannelApi api;

    public ScriptChannel(ChannelApi api) {
        this.api = api;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        new Handler(Looper.getMainLooper()).post(new RtspTask(this, message, 7));
    }
}
