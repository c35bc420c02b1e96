/*
 * Drives RtspTask, built from two objects and an int kind, through many kinds and checks each
 * kind's effect on its arguments: stream copying, count reporting, result delivery, providers,
 * measurement switching, playback info, thread settings, futures, audio events and playlist
 * loading. ResultSupplier's kinds 2 and 3 are checked too. run builds a task and runs it on the
 * calling thread. Registry.INSTANCES and Relay.instance are static and set by some tests, so reset
 * clears them after each test.
 */
package app.rtsp.runner;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import app.callback.ResultCallback;
import app.files.ResultSupplier;
import apps.NamedApp;
import audio.*;
import com.google.android.gms.internal.ads.PlaybackInfoUpdate;
import com.google.android.gms.internal.measurement.MeasurementSdk;
import com.pravera.flutter_foreground_task.service.ForegroundService;
import dev.fluttercommunity.plus.share.Share;
import executors.*;
import holders.ValueHolder;
import inject.*;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import config.ConfigEntry;
import mediacore.MediaTimeline;
import java.lang.reflect.Field;
import org.apache.tika.pipes.*;
import org.apache.tika.pipes.async.*;
import org.apache.tika.pipes.pipesiterator.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import player.*;
import providers.ValueProvider;
import playlist.*;
import relay.*;
import signals.CompletionSignal;
import source.*;
import tracking.PlaylistBundle;
import videoout.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryTasksTest {
    /** Like Flutter's channel result, it refuses a second answer. */
    static final class Answer implements ResultCallback {
        /**
         * Successes are kept in order; error and notImplemented are ignored.
         */
        final List<Object> values = new ArrayList<>();
        public void success(Object v) {
            // A second reply throws, yet valuesReachTheirReceivers expects its second run to
            // finish with only the first value kept.
            if (!values.isEmpty()) throw new IllegalStateException("Reply already submitted");
            values.add(v);
        }
        public void error(Object d, String c, String m) {}
        public void notImplemented() {}
    }

    private static void run(Object first, Object second, int type) {
        // Runs synchronously, so each assertion after run sees the task's finished effect.
        new RtspTask(first, second, type).run();
    }

    @After
    public void reset() {
        registry.Registry.INSTANCES.clear();
        Relay.instance = null;
    }

    @Test
    public void tikaCopiesStreamsAndReportsTheCountUntilItCompletes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Kind 0 copies the input stream into the output stream.
        run(new ByteArrayInputStream("abc".getBytes()), out, 0);
        assertEquals("abc", out.toString());
        // This needs a cat program on the host; closing its input after the task ends cat's
        // output, so readAllBytes returns the copied "xyz".
        Process cat = new ProcessBuilder("cat").start();
        new RtspTask(cat, new ByteArrayInputStream("xyz".getBytes())).run();
        cat.getOutputStream().close();
        assertEquals("xyz", new String(cat.getInputStream().readAllBytes()));
        List<String> calls = new ArrayList<>();
        AsyncConfig config = new AsyncConfig();
        // Only total-count reports are recorded, as "count status".
        config.setPipesReporter(new PipesReporter() {
            public void report(FetchEmitTuple t, PipesResult r, long millis) {}
            public void report(TotalCountResult total) { calls.add(total.getTotalCount() + " " + total.getStatus()); }
            public void error(Throwable t) {}
            public void error(String message) {}
        });
        Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe"), asyncConfig = AsyncProcessor.class.getDeclaredField("asyncConfig");
        unsafe.setAccessible(true);
        asyncConfig.setAccessible(true);
        // allocateInstance builds the processor without running its constructor; only asyncConfig
        // is set, so the task can reach the reporter and nothing else.
        AsyncProcessor processor = (AsyncProcessor) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(AsyncProcessor.class);
        asyncConfig.set(processor, config);
        TotalCountResult.STATUS running = TotalCountResult.STATUS.NOT_COMPLETED;
        // The counter yields 12 and 30 while running, then 57 completed.
        Iterator<TotalCountResult> counts = asList(new TotalCountResult(12, running), new TotalCountResult(30, running), new TotalCountResult(57, TotalCountResult.STATUS.COMPLETED)).iterator();
        run(processor, new TotalCounter() {
            public void startTotalCount() { calls.add("start"); }
            public TotalCountResult getTotalCount() { return counts.next(); }
        }, 24);
        // The first count, 12, is taken but never reported, and polling stops at COMPLETED, which
        // the exhausted iterator confirms.
        assertEquals(asList("start", "30 NOT_COMPLETED", "57 COMPLETED"), calls);
        assertFalse(counts.hasNext());
    }

    @Test
    public void valuesReachTheirReceivers() {
        Answer answer = new Answer();
        run(answer, "v", 1);
        run(answer, "x", 1);
        assertEquals(asList("v"), answer.values);
        Answer wrapped = new Answer();
        // Kind 27 delivers 7 through the results.ResultCallback wrapper to the inner Answer.
        run(new results.ResultCallback(wrapped), 7, 27);
        assertEquals(asList(7), wrapped.values);
        List<Object> got = new ArrayList<>();
        run((util.Acceptor) got::add, "a", 28);
        // Kind 3 pulls "c" from the source and hands it to the receiver, after kind 28 gave "a" to
        // the acceptor.
        run((util.ValueSource) () -> "c", (callbacks.Receiver) got::add, 3);
        assertEquals(asList("a", "c"), got);
        SampleQueueOwner owner = new SampleQueueOwner();
        FrameInfo format = new FrameInfo();
        run(owner, format, 29);
        assertSame(format, owner.format);
    }

    @Test
    public void appIsDeletedOrSignalFails() {
        new NamedApp("a");
        CompletionSignal deleted = new CompletionSignal(), unknown = new CompletionSignal();
        // The first run deletes "a" and completes the signal with neither result nor exception;
        // the second finds no "a" and fails it with IllegalStateException.
        run("a", deleted, 2);
        assertTrue(deleted.complete && deleted.exception == null && deleted.result == null);
        assertFalse(registry.Registry.INSTANCES.containsKey("a"));
        run("a", unknown, 2);
        assertTrue(unknown.complete && unknown.exception instanceof IllegalStateException);
    }

    @Test
    public void providersAreTakenOnceOrQueued() {
        LazyProvider lazy = new LazyProvider(new Deferred());
        ValueProvider provider = () -> "p";
        // Kind 4 sets the lazy provider's delegate once and clears pending; a second attempt
        // throws.
        run(lazy, provider, 4);
        assertSame(provider, lazy.delegate);
        assertNull(lazy.pending);
        assertThrows(IllegalStateException.class, () -> run(lazy, provider, 4));
        SetProvider set = new SetProvider();
        // While the set's values are null the provider is queued; once values exist, the
        // provider's value "p" is added instead.
        run(set, provider, 5);
        assertEquals(asList(provider), set.providers);
        set.values = new HashSet<>();
        run(set, provider, 5);
        assertEquals(Collections.singleton("p"), set.values);
    }

    @Test
    public void measurementCollectionSwitches() {
        MeasurementSdk measurement = new MeasurementSdk();
        Map.Entry<?, ?> entry = Map.entry(new Key(), 0);
        // With no Relay.instance the task fails with NullPointerException.
        assertThrows(NullPointerException.class, () -> run(entry, new ConfigEntry(true), 6));
        Relay.instance = new Relay(new ValueHolder(measurement));
        run(entry, new ConfigEntry(true), 6);
        assertTrue(measurement.collectionEnabled);
        run(entry, new ConfigEntry(false), 6);
        assertFalse(measurement.collectionEnabled);
    }

    @Test
    public void playbackInfoAppliesAtLastAck() {
        PlayerCore core = new PlayerCore(new PlaybackInfo(new MediaTimeline(), new PeriodId("q", -1), 0, 0));
        core.mediaHolders.add(new MediaHolder());
        // Two acks are pending, so only the second update, which brings them to zero, applies its
        // info.
        core.pendingOperationAcks = 2;
        MediaTimeline child = new MediaTimeline();
        child.offsetsUs.put("p", 5_000_000L);
        PlaybackInfo info = new PlaybackInfo(new PlaylistTimeline(child), new PeriodId("p", -1), 2_000_000, 0);
        run(core, new PlaybackInfoUpdate(1, true, 3, info), 8);
        assertNotSame(info, core.playbackInfo);
        run(core, new PlaybackInfoUpdate(1, false, 0, info), 8);
        assertSame(info, core.playbackInfo);
        assertSame(child, core.mediaHolders.get(0).timeline);
        assertTrue(core.positionDiscontinuity);
        assertEquals(3, core.discontinuityReason);
        // 7,000,000 µs is the update's 2,000,000 µs position plus the 5,000,000 µs offset of
        // period "p" in the child timeline, while the discontinuity flag and reason 3 come from
        // the first update.
        assertEquals(7_000_000L, core.discontinuityPositionUs);
    }

    @Test
    public void runnableGetsThreadSettings() throws Exception {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build();
        Object[] seen = new Object[2];
        // The task runs on a fresh thread so the priority and StrictMode policy it sets can be
        // read inside the runnable.
        Thread thread = new Thread(new RtspTask(new ThreadSettings(10, policy), (Runnable) () -> {
            seen[0] = android.os.Process.getThreadPriority(android.os.Process.myTid());
            seen[1] = StrictMode.getThreadPolicy().toString();
        }, 9));
        thread.start();
        thread.join();
        assertArrayEquals(new Object[]{10, policy.toString()}, seen);
    }

    /**
     * The timeout stops the test if get never returns.
     */
    @Test(timeout = 9000)
    public void futureCompletes() throws Exception {
        CompletableTask done = new CompletableTask(), failed = new CompletableTask();
        run((Callable<Object>) () -> "r", new ValueHolder(done), 10);
        assertEquals("r", done.get());
        IOException failure = new IOException();
        run((Callable<Object>) () -> { throw failure; }, new ValueHolder(failed), 10);
        // The callable's exception becomes the cause of the ExecutionException from get.
        assertSame(failure, assertThrows(ExecutionException.class, failed::get).getCause());
    }

    @Test
    public void analyticsAndAudioEventsReachListeners() {
        PlayerCore core = new PlayerCore(null);
        PeriodId reading = new PeriodId("r", -1);
        core.analytics.periods.readingPeriod = reading;
        List<Object> events = new ArrayList<>();
        // The listener records the period and event id of each analytics event.
        core.analytics.listeners.add((time, event, action) -> events.add(asList(time.periodId, event)));
        ComponentListener listener = new ComponentListener(core);
        run(new AudioEvents(null, listener), new Counters(), 19);
        // One event, 1013, is reported against the reading period.
        assertEquals(asList(asList(reading, 1013)), events);
        Counters counters = new Counters();
        run(new Relay(new AudioTrackRenderer(new AudioEvents(null, listener))), counters, 20);
        // A null handler delivers nothing; the main-looper handler posts the counters, which
        // arrive only once the looper idles.
        run(new Relay(new AudioTrackRenderer(new AudioEvents(new Handler(Looper.getMainLooper()), listener))), counters, 20);
        assertNull(listener.audioCounters);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(counters, listener.audioCounters);
    }

    @Test
    public void playlistBundleLoads() {
        Uri uri = Uri.parse("http://h/a"), next = Uri.parse("http://h/b");
        PlaylistSession session = new PlaylistSession();
        PlaylistBundle bundle = new PlaylistBundle(uri);
        session.tracker.bundles.put(uri, bundle);
        // Kind 21 loads the playlist's uri into its bundle; kind 22 on a bundle with a pending
        // load loads next and clears the flag.
        run(new PlaylistLoader(new builders.HeadersBuilder(session)), new Playlist(uri), 21);
        bundle.loadPending = true;
        run(bundle, next, 22);
        assertFalse(bundle.loadPending);
        assertEquals(asList(uri, next), bundle.loaded);
    }

    @Test
    public void resultSupplierKinds2And3() {
        ForegroundService service = new ForegroundService();
        // Kind 2 starts the service's task once and returns Unit.
        assertSame(kotlin.Unit.INSTANCE, new ResultSupplier(service, 2).invoke());
        assertEquals(1, service.taskStarts);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ContextWrapper context = new ContextWrapper(activity) {
            public String getPackageName() { return "ctx"; }
        };
        // Kind 3 answers "<package>.flutter.share_provider", taking the package from the activity
        // when there is one and from the context otherwise.
        assertEquals(activity.getPackageName() + ".flutter.share_provider", new ResultSupplier(new Share(context, activity), 3).invoke());
        assertEquals("ctx.flutter.share_provider", new ResultSupplier(new Share(context, null), 3).invoke());
    }
}
