// Stand-in for the webview plugin's WebViewClient: posts the WebView's events to the main thread for Dart.
package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewHost extends WebViewClient {
    public final ClientEventApi api;

    public WebViewHost(ClientEventApi api) {
        this.api = api;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        new Handler(Looper.getMainLooper()).post(new PendingCallback(this, view, errorCode, description, failingUrl));
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        new Handler(Looper.getMainLooper()).post(new ScaleChangedTask(this, view, oldScale, newScale));
    }
}
