/*
 * Supplies a new directory under the app cache's share_in folder, named by the current time in
 * milliseconds. Kind 0 first calls the activity's prepareShareCache, and any other kind skips that
 * step.
 */
package app.files;

import app.idroplink.client.MainActivity;

import java.io.File;

import kotlin.jvm.functions.Function0;

/**
 * Creates a fresh, timestamped "share_in" directory in the app's cache directory.
 */
public final class CacheDirSupplier implements Function0 {
    public final int kind;
    public final MainActivity activity;

    public CacheDirSupplier(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                mainActivity.prepareShareCache();
                File file = new File(mainActivity.getCacheDir(), "share_in/" + System.currentTimeMillis());
                // The mkdirs result is ignored, so the File is returned whether the directory was
                // just made or already existed; two calls in one millisecond get the same
                // directory.
                file.mkdirs();
                return file;
            default:
                File shareDir = new File(mainActivity.getCacheDir(), "share_in/" + System.currentTimeMillis());
                shareDir.mkdirs();
                return shareDir;
        }
    }
}
