/*
 * Logs ad messages to logcat at verbose level, for errors and plain text alike, and only while
 * isLoggingEnabled holds.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.internal.ads.Flag;
import com.google.common.base.Splitter;

import java.util.Iterator;

import logging.BaseLog;

public abstract class AdLog extends BaseLog {
    public static void logError(String msg, Throwable throwable) {
        if (isLoggingEnabled()) Log.v("Ads", msg, throwable);
    }
    public static void logVerbose(String msg) {
        if (!isLoggingEnabled()) return;
        // Messages over 4000 characters are cut by the shared BaseLog splitter; the first piece
        // goes under "Ads" and the rest under "Ads-cont". A null message takes the plain branch.
        if (msg != null && msg.length() > 4000) {
            Splitter splitter = BaseLog.splitter;
            Iterator chunks = splitter.split(msg).iterator();
            boolean first = true;
            while (chunks.hasNext()) {
                String chunk = (String) chunks.next();
                if (first) {
                    Log.v("Ads", chunk);
                    first = false;
                } else Log.v("Ads-cont", chunk);
            }
        } else Log.v("Ads", msg);
    }
    public static boolean isLoggingEnabled() {
        // The "Ads" tag must log at verbose, and the flag must also be on.
        return BaseLog.isLoggable(Log.VERBOSE) && ((Boolean) Flag.VERBOSE_LOGGING.get());
    }
}
