/*
 * Immutable holder for a file's descriptor, path, display name and size in one value.
 */
package app.files;

import android.os.ParcelFileDescriptor;

import kotlin.jvm.internal.Intrinsics;

/** 檔案資訊：描述符、路徑、名稱與大小。 */
public final class SharedFile {
    public final ParcelFileDescriptor descriptor;
    public final String name;
    public final String path;
    public final long size;

    public SharedFile(ParcelFileDescriptor descriptor, String path, String name, long size) {
        // Path and name must be non-null or construction throws; descriptor may be null.
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(name, "name");
        this.descriptor = descriptor;
        this.path = path;
        this.name = name;
        this.size = size;
    }
}
