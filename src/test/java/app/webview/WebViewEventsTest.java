/*
 * Checks under Robolectric that WebViewHost and ScriptChannel events reach Dart as exactly one
 * message on their pigeon channel once the main looper runs, and that each form of Dart's reply
 * reaches the event's ReplyHandle. It also checks that TextureReleaser unregisters texture 7 from
 * the engine only while the FlutterJNI is attached. The WebView tests share one Messenger: its
 * sentToDart list records each outgoing message as channel, argument list and reply receiver, and
 * dartReplies is filled per channel before each event.
 */
package app.webview;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import app.texture.*;
import bridge.Registrar;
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
    /**
     * Prefix of every channel name checked here; the event's short name is appended to it, as in
     * the channel-error message the reply forwarder builds.
     */
    static final String PIGEON = "dev.flutter.pigeon.webview_flutter_android.";
    final Messenger messenger = new Messenger();
    final Registrar registrar = new Registrar(messenger);
    final WebViewHost host = new WebViewHost(new ClientEventApi(registrar));
    final WebView view = new WebView(RuntimeEnvironment.getApplication());

    /** Runs the main thread's posted work, then gives the one message that reached Dart. */
    List<Object> sentToDart(String channel) {
        // Nothing may reach Dart before the looper runs, so an event that sent at once instead of
        // posting to the main thread fails here.
        assertTrue(messenger.sentToDart.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messenger.sentToDart.size());
        assertEquals(PIGEON + channel, messenger.sentToDart.get(0)[0]);
        return (List<Object>) messenger.sentToDart.get(0)[1];
    }

    /**
     * Sends the event once per form of Dart's reply (an error list, an empty list, none): each time the message
     * reaches Dart on its channel, and the event's ReplyHandle gets the FlutterError, success, or a channel-error naming it.
     */
    void assertReachesDartAndTakesItsReply(String channel, Runnable event, List<Object> message) {
        // Three reply forms: a code, message and details list becomes a FlutterError with those
        // values, an empty list becomes success (Unit), and null becomes a channel-error with
        // empty details.
        for (List<Object> reply : asList(List.<Object>of("bad", "went wrong", "why"), List.of(), null)) {
            messenger.sentToDart.clear();
            messenger.dartReplies.put(PIGEON + channel, reply);
            event.run();
            assertEquals(message, sentToDart(channel));
            // The third slot of the recorded message is the reply receiver, whose ReplyHandle
            // keeps the last result it was given.
            Object result = ((ReplyForwarder) messenger.sentToDart.get(0)[2]).callback.result;
            if (reply != null && reply.isEmpty()) {
                assertSame(Unit.INSTANCE, result);
                continue;
            }
            FlutterError error = (FlutterError) result;
            assertEquals(reply != null ? reply : asList("channel-error", "Unable to establish connection on channel: '" + PIGEON + channel + "'.", ""),
                    asList(error.code, error.getMessage(), error.details));
        }
    }

    @Test
    public void receivedErrorReachesDartAndTakesItsReply() {
        // The int error code -2 is expected as the Long -2L in the Dart message.
        assertReachesDartAndTakesItsReply("WebViewClient.onReceivedError", () -> host.onReceivedError(view, -2, "no host", "https://a.b/"), asList(host, view, -2L, "no host", "https://a.b/"));
    }

    @Test
    public void scaleChangeReachesDartAndTakesItsReply() {
        // The float scales are expected as Doubles; 1f and 2.5f widen to exactly 1.0 and 2.5, so
        // equality holds.
        assertReachesDartAndTakesItsReply("WebViewClient.onScaleChanged", () -> host.onScaleChanged(view, 1f, 2.5f), asList(host, view, 1.0, 2.5));
    }

    @Test
    public void pageMessageReachesDartAndTakesItsReplyAndNullMessageFails() {
        ScriptChannel channel = new ScriptChannel(new ChannelApi(registrar));
        assertReachesDartAndTakesItsReply("JavaScriptChannel.postMessage", () -> channel.postMessage("hi"), asList(channel, "hi"));
        messenger.sentToDart.clear();
        channel.postMessage(null);
        // The null check runs inside the posted task, so the NullPointerException surfaces while
        // the looper is idled, and its message names the messageArg parameter.
        Exception e = assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(e.getMessage(), e.getMessage().contains("messageArg"));
        assertTrue(messenger.sentToDart.isEmpty());
    }

    /** A registry whose JNI holds texture 7, attached or not. */
    static TextureRegistry registry(boolean attached) {
        // Texture 7 is registered on both the JNI and the registry, so a release can be checked on
        // each side.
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
        // On a detached JNI the release throws and the JNI keeps texture 7.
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
            // A successful release clears pendingRelease to null; a failed one leaves the task in
            // place, still pending.
            assertEquals(attached ? null : release, entry.pendingRelease);
            assertEquals(attached, registry.flutterJNI.textures.isEmpty());
        }
    }

    @Test
    public void jniReleaseIsSkippedOnceDetached() {
        for (boolean attached : new boolean[]{true, false}) {
            FlutterJNI jni = registry(attached).flutterJNI;
            // The JNI form of the release does not throw when detached; it only leaves texture 7
            // registered.
            new TextureReleaser(7, jni).run();
            assertEquals(attached, jni.textures.isEmpty());
        }
    }
}
