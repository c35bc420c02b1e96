/*
 * Deferred task whose run method picks its work from the kind field, which each constructor sets.
 * The six fields are shared slots: number, text, location, owner and target mean different things
 * per kind, and run casts owner and target back to the types the matching constructor stored. The
 * error path packs host, view, code, description and URL into a five-element list sent on a reply
 * channel built from the host api's registrar. The thumbnail path posts an RtspTask to the
 * activity's main handler, carrying JPEG bytes or null.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import app.idroplink.client.MainActivity;

import bridge.Registrar;
import app.callback.ResultCallback;
import app.rtsp.runner.RtspTask;
import callbacks.ReplyHandle;
import channels.ReplyChannel;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import media.ThumbnailGenerator;
import messaging.Codec;
import messaging.Messenger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

/*
 * Kind 0 reports a received WebView error over the client channel;
 * kind 1 builds a JPEG thumbnail and posts the bytes back on the activity's handler.
 */
public final class PendingCallback implements Runnable {
	/**
	 * Set to 0 by the error constructor and 1 by the thumbnail one; run treats any value other
	 * than 0 as the thumbnail path.
	 */
	public final int kind;
	/**
	 * Error code for kind 0, edge length of the square thumbnail for kind 1.
	 */
	public final int number;
	/**
	 * Error description for kind 0; for kind 1 a content URI string, which is used instead of the
	 * file path when not null.
	 */
	public final String text;
	public final String location;
	public final Object owner;
	public final Object target;

	public PendingCallback(WebViewHost host, WebView view, int errorCode, String description, String failingUrl) {
		this.kind = 0;
		this.owner = host;
		this.target = view;
		this.number = errorCode;
		this.text = description;
		this.location = failingUrl;
	}

	public PendingCallback(int thumbnailSize, String contentUri, MainActivity activity, String filePath, ResultCallback result) {
		this.kind = 1;
		this.number = thumbnailSize;
		this.text = contentUri;
		this.owner = activity;
		this.location = filePath;
		this.target = result;
	}

	@Override
	public final void run() {
		Bitmap bitmap;
		int kind = this.kind;
		String text = this.text;
		String location = this.location;
		Object owner = this.owner;
		Object target = this.target;
		int number = this.number;
		// Stays empty when the extension has no known MIME type, so that file falls to the image
		// thumbnail branch.
		String mimeType = "";
		switch (kind) {
			case 0:
				Object[] args = new Object[5];
				WebViewHost webViewHost = (WebViewHost) owner;
				WebView webView = (WebView) target;
				ClientEventApi api = webViewHost.api;
				args[0] = webViewHost;
				args[1] = webView;
				ReplyHandle replyHandle = new ReplyHandle(10);
				Registrar registrar = api.registrar;
				Messenger messenger = (Messenger) registrar.messenger;
				Codec codec = registrar.codec();
				ReplyChannel channel = new ReplyChannel(messenger,
						"dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedError", codec, null, 3);
				// Boxed as a Long, not an Integer, before it joins the message list.
				args[2] = (long) number;
				args[3] = text;
				args[4] = location;
				channel.send(CollectionsKt.listOf(args), new ReplyForwarder(replyHandle, 10));
				return;
			default:
				MainActivity mainActivity = (MainActivity) owner;
				ResultCallback result = (ResultCallback) target;
				byte[] bytes = null;
				try {
					// Below API 29 nothing is generated, and null bytes are posted.
					if (Build.VERSION.SDK_INT >= 29) {
						Size size = new Size(number, number);
						if (text != null) {
							bitmap = ThumbnailGenerator.loadThumbnail(mainActivity.getContentResolver(), Uri.parse(text), size);
						} else {
							File file = new File(location);
							// The extension is lowercased first, so clip.MP4 resolves the same as
							// clip.mp4.
							String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(file).toLowerCase(Locale.ROOT));
							if (mimeTypeFromExtension != null) {
								mimeType = mimeTypeFromExtension;
							}
							if (mimeType.startsWith("video/")) {
								bitmap = ThumbnailGenerator.createVideoThumbnail(file, size);
							} else {
								bitmap = ThumbnailGenerator.createImageThumbnail(file, size);
							}
						}
						// A null bitmap throws here; the catch below turns that into null bytes.
						Intrinsics.checkNotNull(bitmap);
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
						bytes = byteArrayOutputStream.toByteArray();
					}
				} catch (Exception unused) {
					// Any failure leaves the result as null bytes.
				}
				// Posted outside the try, so the result callback still gets a reply after any
				// caught failure.
				mainActivity.mainHandler.post(new RtspTask(result, bytes, 14));
				break;
		}
	}
}
