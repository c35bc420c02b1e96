/*
 * Compares ApplicationInfo objects by the FLAG_SYSTEM bit alone; Boolean.compare ranks false
 * first, so user apps come before system apps and equal groups return 0.
 */
package compare;

import android.content.pm.ApplicationInfo;

import app.texture.PrimaryComparator;

/** Kind 1 orders apps by group: user apps before system apps (ApplicationInfo.FLAG_SYSTEM). */
public final class LabelOrder implements PrimaryComparator {
    public final int kind;

    public LabelOrder(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return Boolean.compare(isSystem(a), isSystem(b));
    }

    private static boolean isSystem(Object app) {
        return (((ApplicationInfo) app).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
