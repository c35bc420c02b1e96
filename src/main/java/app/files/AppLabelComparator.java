/*
 * Orders ApplicationInfo objects by first asking the delegate PrimaryComparator and, only when it
 * reports a tie, comparing the apps' display labels from PackageManager in lowercase. Any non-zero
 * delegate result wins outright.
 */
package app.files;

import app.texture.PrimaryComparator;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/** 應用清單排序：先依 delegate 比較，同段以應用顯示名小寫升冪。 */
public final class AppLabelComparator implements Comparator {
    public final PrimaryComparator delegate;
    public final PackageManager packageManager;

    public AppLabelComparator(PrimaryComparator delegate, PackageManager packageManager) {
        this.delegate = delegate;
        this.packageManager = packageManager;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // A non-zero delegate result is final, so labels are only looked up for ties.
        int order = this.delegate.compare(obj, obj2);
        if (order != 0) {
            return order;
        }
        PackageManager pm = this.packageManager;
        ApplicationInfo a = (ApplicationInfo) obj;
        String labelA = pm.getApplicationLabel(a).toString();
        // Locale.ROOT keeps lowercasing the same on every device locale.
        Locale locale = Locale.ROOT;
        String keyA = labelA.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(keyA, "toLowerCase(...)");
        ApplicationInfo b = (ApplicationInfo) obj2;
        String keyB = pm.getApplicationLabel(b).toString().toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(keyB, "toLowerCase(...)");
        // Identity shortcut; equal but distinct strings still reach compareTo and yield 0 there.
        if (keyA == keyB) {
            return 0;
        }
        return keyA.compareTo(keyB);
    }
}
