/*
 * Sends a WebView scale change over the onScaleChanged reply channel: run packs the host, the view
 * and the old and new scale into a four-element list and sends it with a codec taken from the host
 * api's registrar.
 */
package app.webview;

import android.webkit.WebView;

import bridge.Registrar;
import callbacks.ReplyHandle;
import channels.ReplyChannel;
import kotlin.collections.CollectionsKt;
import messaging.Codec;
import messaging.Messenger;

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
		// Both floats are widened to double, so the list carries Double values, for example 1.5f
		// becomes 1.5.
		double oldValue = oldScale;
		double newValue = newScale;
		ReplyHandle replyHandle = new ReplyHandle(10);
		args[1] = view;
		Registrar registrar = api.registrar;
		Messenger messenger = (Messenger) registrar.messenger;
		Codec codec = registrar.codec();
		ReplyChannel channel = new ReplyChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged", codec, null,
				3);
		args[2] = oldValue;
		args[3] = newValue;
		channel.send(CollectionsKt.listOf(args), new ReplyForwarder(replyHandle, 14));
	}
}
