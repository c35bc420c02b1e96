/*
 * Exercises the ads helpers under Robolectric: verbose and error logging, crash handling in the
 * handler, shared-preference watchers, the service factory and small utilities. The SDK flags, the
 * flag registry, AppState and CrashReporter's list are static, so resetSdkState returns each to
 * off or empty before every test, and each test then changes only what it checks.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.internal.ads.Flag;
import com.google.android.gms.internal.ads.FlagKeys;

import config.FlagRegistry;
import crash.CrashReporter;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import runtime.AdsRuntime;
import runtime.AppState;
import services.ContextService;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final AppState state = AdsRuntime.INSTANCE.appState;
    private final Map<String, Object> flags = FlagRegistry.INSTANCE.flags;
    /**
     * A single instance, so assertSame can prove the helpers pass on this exact throwable rather
     * than a wrapper.
     */
    private final RuntimeException boom = new RuntimeException("boom");
    private Context ctx;

    @Before
    public void resetSdkState() {
        ctx = RuntimeEnvironment.getApplication();
        Flag.VERBOSE_LOGGING.value = false;
        Flag.CRASH_REPORTS.value = false;
        flags.put(FlagKeys.SHARED_PREFS_LISTENER_ENABLED, false);
        flags.put(FlagKeys.SHARED_PREFS_LISTENER_KEYS, "{}");
        state.context = null;
        state.recorded.clear();
        state.settingsCache.invalidations = 0;
        CrashReporter.reported.clear();
    }

    @Test
    public void logVerboseSplitsPast4000CharactersAndLogErrorKeepsTheThrowable() {
        // Needed because the flag alone does not make the tag log, as the next test shows.
        ShadowLog.setLoggable("Ads", Log.VERBOSE);
        Flag.VERBOSE_LOGGING.value = true;
        AdLog.logVerbose("a".repeat(4000));
        AdLog.logVerbose("b".repeat(4001));
        AdLog.logError("failed", boom);
        List<LogItem> ads = ShadowLog.getLogsForTag("Ads");
        List<LogItem> cont = ShadowLog.getLogsForTag("Ads-cont");
        assertEquals("a".repeat(4000), ads.get(0).msg);
        assertEquals("b".repeat(4000), ads.get(1).msg);
        assertEquals(1, cont.size());
        assertEquals("b", cont.get(0).msg);
        assertEquals("failed", ads.get(2).msg);
        assertSame(boom, ads.get(2).throwable);
    }

    @Test
    public void adLogLogsNothingWhenOff() {
        Flag.VERBOSE_LOGGING.value = true; // flag on, "Ads" not loggable at verbose
        AdLog.logVerbose("x");
        AdLog.logError("x", boom);
        // Now the tag logs but the flag is off; both are needed before anything is logged.
        ShadowLog.setLoggable("Ads", Log.VERBOSE);
        Flag.VERBOSE_LOGGING.value = false;
        AdLog.logVerbose("x");
        AdLog.logError("x", boom);
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
    }

    /** Posts a throwing task; returns the number of crash reports. */
    private int reportsAfterCrash(Context context, Object reportFlag) {
        state.context = context;
        Flag.CRASH_REPORTS.value = reportFlag;
        CrashReporter.reported.clear();
        new AdMobHandler(Looper.getMainLooper(), 0).post(() -> { throw boom; });
        // Comparing with boom proves the handler rethrows the same exception instead of wrapping
        // it.
        assertSame(boom, assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle()));
        return CrashReporter.reported.size();
    }

    @Test
    public void dispatchCrashIsReportedOnlyWithContextAndFlagOnAndAlwaysRethrown() {
        // Only the last case, with a context and a flag reading true, yields a report; a null
        // context or a false or unreadable flag report nothing.
        assertEquals(0, reportsAfterCrash(null, true));
        assertEquals(0, reportsAfterCrash(ctx, false));
        assertEquals(0, reportsAfterCrash(ctx, null)); // the flag read throws IllegalStateException
        assertEquals(1, reportsAfterCrash(ctx, true));
        assertSame(boom, CrashReporter.reported.get(0));
    }

    @Test
    public void exceptionInHandleMessageIsRecorded() {
        AdMobHandler handler = new AdMobHandler(Looper.getMainLooper(), 0);
        handler.sendMessage(handler.obtainMessage(0, (Runnable) () -> { throw boom; }));
        // idle() returns normally here, so an exception in a message's Runnable is recorded under
        // the handler's name and not thrown on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AdMobHandler.handleMessage", state.recorded.get(0)[0]);
        assertSame(boom, state.recorded.get(0)[1]);
    }

    @Test
    public void watchersInvalidateOncePerMatchingKeySetWhileTheFlagIsOn() {
        // "__default__" stands for the default preferences file and "named" for the file of that
        // name, each with its watched keys.
        flags.put(FlagKeys.SHARED_PREFS_LISTENER_KEYS, "{\"__default__\": [\"a\"], \"named\": [\"b\"]}");
        SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences named = ctx.getSharedPreferences("named", 0);
        SharedPrefsRegistry registry = new SharedPrefsRegistry(ctx);
        registry.registerListeners(); // flag off: nothing registered
        def.edit().putString("a", "0").commit();
        // With the flag off, registering leaves nothing listening, so this commit invalidates
        // nothing.
        assertEquals(0, state.settingsCache.invalidations);

        flags.put(FlagKeys.SHARED_PREFS_LISTENER_ENABLED, true);
        registry.registerListeners();
        flags.put(FlagKeys.SHARED_PREFS_LISTENER_KEYS, "{\"__default__\": [\"a\"]}");
        registry.registerListeners(); // a second key set, still one listener per file
        def.edit().putString("a", "1").putString("b", "1").commit();
        // The default file now has two watched key sets, both holding "a", so one commit changing
        // a and b invalidates once per set: 2.
        assertEquals(2, state.settingsCache.invalidations);
        named.edit().putString("b", "1").putString("a", "1").commit();
        // In "named" only the set ["b"] matches, so a commit changing both b and a adds one,
        // giving 3.
        assertEquals(3, state.settingsCache.invalidations);
    }

    @Test
    public void configChangeTakesTheWatchedKeysCurrentValue() {
        SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(ctx);
        def.edit().putString("k", "v").commit();
        AdSettings settings = new AdSettings();
        ConfigChangeListener listener = new ConfigChangeListener(settings, ctx, "k");
        def.registerOnSharedPreferenceChangeListener(listener);
        // A change to an unrelated key still makes the listener read the watched key "k", so
        // prefValue holds its stored "v".
        def.edit().putString("other", "x").commit();
        assertEquals("v", settings.prefValue.get());
    }

    @Test
    public void serviceFactoryMakesANewServiceEachCall() {
        // Kind 0 builds a SharedPrefsRegistry and kind 1 a ContextService, each given the
        // supplier's context; every get() builds a new instance.
        ServiceFactory prefs = new ServiceFactory(() -> ctx, 0);
        SharedPrefsRegistry registry = (SharedPrefsRegistry) prefs.get();
        assertSame(ctx, registry.context);
        assertNotSame(registry, prefs.get());
        assertSame(ctx, ((ContextService) new ServiceFactory(() -> ctx, 1).get()).context);
    }

    @Test
    public void adUtilHelpers() {
        // formatIsoDate keeps only the date, dropping a time just before midnight; toUtcOffset
        // renders one second past the epoch with the Z offset.
        assertEquals("2024-03-05", AdUtil.formatIsoDate(LocalDateTime.of(2024, 3, 5, 23, 59)));
        assertEquals("1970-01-01T00:00:01Z", AdUtil.toUtcOffset(Instant.ofEpochSecond(1)).toString());
        Vibrator vibrator = ctx.getSystemService(Vibrator.class);
        // The shadow Vibrator reports the 50 ms the vibration was built with.
        vibrator.vibrate(AdUtil.createVibration(50));
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        nm.createNotificationChannel(AdUtil.createOfflineChannel(NotificationManager.IMPORTANCE_LOW));
        // The channel is found under a fixed id and keeps the importance passed in.
        NotificationChannel channel = nm.getNotificationChannel("offline_notification_channel");
        assertEquals("AdMob Offline Notifications", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
    }
}
