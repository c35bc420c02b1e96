package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import app.texture.*;
import bridge.Registrar;
import callbacks.ReplyHandle;
import io.flutter.embedding.engine.FlutterJNI;
import java.util.*;
import kotlin.Unit;
import messaging.Messenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import webview.*;

@RunWith(RobolectricTestRunner.class)
public class WebViewEventsTest {
    static final String PIGEON = "dev.flutter.pigeon.webview_flutter_android.";
    final Messenger messenger = new Messenger();
    final Registrar registrar = new Registrar(messenger);
    final WebViewHost host = new WebViewHost(new ClientEventApi(registrar));
    final WebView view = new WebView(RuntimeEnvironment.getApplication());

    /** Runs the main thread's posted work, then gives the one message that reached Dart. */
    List<Object> sentToDart(String channel) {
        assertTrue(messenger.sentToDart.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messenger.sentToDart.size());
        assertEquals(PIGEON + channel, messenger.sentToDart.get(0)[0]);
        return (List<Object>) messenger.sentToDart.get(0)[1];
    }

    @Test
    public void receivedErrorReachesDart() {
        host.onReceivedError(view, -2, "no host", "https://a.b/");
        assertEquals(Arrays.asList(host, view, -2L, "no host", "https://a.b/"), sentToDart("WebViewClient.onReceivedError"));
    }

    @Test
    public void scaleChangeReachesDart() {
        host.onScaleChanged(view, 1f, 2.5f);
        assertEquals(Arrays.asList(host, view, 1.0, 2.5), sentToDart("WebViewClient.onScaleChanged"));
    }

    @Test
    public void pageMessageReachesDartAndNullMessageFails() {
        ScriptChannel channel = new ScriptChannel(new ChannelApi(registrar));
        channel.postMessage("hi");
        assertEquals(Arrays.asList(channel, "hi"), sentToDart("JavaScriptChannel.postMessage"));
        messenger.sentToDart.clear();
        channel.postMessage(null);
        Exception e = assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(e.getMessage(), e.getMessage().contains("messageArg"));
        assertTrue(messenger.sentToDart.isEmpty());
    }

    @Test
    public void errorReplyGivesFlutterError() {
        ReplyHandle handle = new ReplyHandle(8);
        new ReplyForwarder(handle, 10).reply(Arrays.asList("bad", "went wrong", "why"));
        FlutterError error = (FlutterError) handle.result;
        assertEquals(Arrays.asList("bad", "went wrong", "why"), Arrays.asList(error.code, error.getMessage(), error.details));
    }

    @Test
    public void emptyReplyIsSuccess() {
        ReplyHandle handle = new ReplyHandle(10);
        new ReplyForwarder(handle, 14).reply(Collections.emptyList());
        assertSame(Unit.INSTANCE, handle.result);
    }

    @Test
    public void noReplyIsConnectionErrorForItsChannel() {
        for (int kind : new int[]{10, 14}) {
            ReplyHandle handle = new ReplyHandle(10);
            new ReplyForwarder(handle, kind).reply(null);
            FlutterError error = (FlutterError) handle.result;
            assertEquals("channel-error", error.code);
            assertEquals("Unable to establish connection on channel: '" + PIGEON + "WebViewClient."
                    + (kind == 14 ? "onScaleChanged" : "onReceivedError") + "'.", error.getMessage());
        }
    }

    /** A registry whose JNI holds texture 7, attached or not. */
    static TextureRegistry registry(boolean attached) {
        FlutterJNI jni = new FlutterJNI();
        jni.attached = attached;
        jni.textures.add(7L);
        TextureRegistry registry = new TextureRegistry(jni);
        registry.ids.add(7L);
        return registry;
    }

    @Test
    public void registryReleaseReachesAttachedEngineOnly() {
        TextureRegistry registry = registry(true);
        new TextureReleaser(registry, 7).run();
        assertTrue(registry.ids.isEmpty() && registry.flutterJNI.textures.isEmpty());
        TextureRegistry detached = registry(false);
        assertThrows(RuntimeException.class, new TextureReleaser(detached, 7)::run);
        assertEquals(Set.of(7L), detached.flutterJNI.textures);
    }

    @Test
    public void entryReleaseUnregistersAndClearsPendingRelease() {
        for (boolean attached : new boolean[]{true, false}) {
            TextureRegistry registry = registry(attached);
            TextureEntry entry = new TextureEntry(new TextureHandle(registry));
            TextureReleaser release = new TextureReleaser(entry, 7);
            entry.pendingRelease = release;
            if (attached) release.run();
            else assertThrows(RuntimeException.class, release::run);
            assertEquals(attached ? null : release, entry.pendingRelease);
            assertEquals(attached, registry.flutterJNI.textures.isEmpty());
        }
    }

    @Test
    public void jniReleaseIsSkippedOnceDetached() {
        for (boolean attached : new boolean[]{true, false}) {
            FlutterJNI jni = registry(attached).flutterJNI;
            new TextureReleaser(7, jni).run();
            assertEquals(attached, jni.textures.isEmpty());
        }
    }
}
