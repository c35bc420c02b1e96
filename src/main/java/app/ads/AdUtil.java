/*
 * Static helpers over platform and java.time calls: ISO local date text, a UTC view of an instant,
 * a one-shot vibration at default amplitude, and the offline notification channel with a fixed id
 * and name.
 */
package app.ads;

import android.app.NotificationChannel;
import android.os.VibrationEffect;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class AdUtil {
    public static String formatIsoDate(LocalDateTime dt) { return dt.format(DateTimeFormatter.ISO_LOCAL_DATE); }
    public static OffsetDateTime toUtcOffset(Instant instant) { return instant.atOffset(ZoneOffset.UTC); }
    public static VibrationEffect createVibration(long ms) {
        // createOneShot rejects a duration that is not positive.
        return VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE);
    }
    public static NotificationChannel createOfflineChannel(int importance) {
        return new NotificationChannel(
                "offline_notification_channel",
                "AdMob Offline Notifications",
                importance
        );
    }
    public static void doNothing() {}
}
