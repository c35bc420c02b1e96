package app.webview;

import android.webkit.WebView;

import bridge.ApiRegistrar;
import callbacks.ReplyHandle;

/**
 * Forwards a WebView scale change over the client channel.
 */
public final class ScaleChangedTask implements Runnable {
	public final WebViewHost instance;
	public final WebView view;
	public final float oldScale;
	public final float newScale;

	public ScaleChangedTask(WebViewHost host, WebView webView, float oldValue, float newValue) {
		instance = host;
		view = webView;
		oldScale = oldValue;
		newScale = newValue;
	}

	@Override
	public final void run() {
		Object[] args = new Object[4];
		WebViewHost host = instance;
		ClientEventApi api = host.api;
		args[0] = host;
		// The float scales are widened to double before sending, and the order host, view, old,
		// new must match the channel's parameters.
		double oldValue = oldScale;
		double newValue = newScale;
		ReplyHandle replyHandle = new ReplyHandle(10);
		args[1] = view;
		ApiRegistrar registrar = api.registrar;
		M4.f_2 messenger = (M4.f_2) registrar.messenger;
		M4.n_2 codec = registrar.getCodec();
		X1.h_2 channel = new X1.h_2(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged", codec, null,
				3);
		args[2] = oldValue;
		args[3] = newValue;
		channel.l(f5.e_2.x(args), new ReplyForwarder(replyHandle, 14));
	}
}
