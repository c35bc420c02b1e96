package app.compat;

import android.content.pm.PackageInstaller;

/** Install session settings that API 31 adds. */
public final class Api31Helper {
    private Api31Helper() {
    }

    /** Updates of apps that this app installed need no extra confirmation. */
    public static void applyParams(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
