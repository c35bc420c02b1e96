/*
 * Wraps the base handler's message dispatch with two error policies. processMessage reports any
 * throwable to CrashReporter when an app context exists and the crash-report flag is on, and then
 * rethrows it. handleMessage records exceptions in the app state and lets dispatch go on.
 */
package app.ads;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.internal.ads.Flag;

import crash.CrashReporter;
import handlers.BaseHandler;
import runtime.AdsRuntime;

public final class AdMobHandler extends BaseHandler {

    public AdMobHandler(Looper looper, int handlerFlags) {
        super(looper, handlerFlags);
    }

    @Override
    public final void processMessage(Message msg) {
        try {
            super.processMessage(msg);
        } catch (Throwable error) {
            Context ctx = AdsRuntime.INSTANCE.appState.context;
            if (ctx != null) {
                boolean reportEnabled;
                try {
                    reportEnabled = (Boolean) Flag.CRASH_REPORTS.get();
                } catch (IllegalStateException ignored) {
                    reportEnabled = false;
                }
                if (reportEnabled) {
                    CrashReporter.report(ctx, error);
                }
            }
            throw error;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
        } catch (Exception error) {
            AdsRuntime.INSTANCE.appState.recordException("AdMobHandler.handleMessage", error);
        }
    }
}
