/*
 * Turns a content or file Uri into JSON giving a readable path, a name, a size and sometimes the
 * Uri itself. getFileInfo tries, in order, the cacheEntries map, a readable file: path, the
 * provider's _data column, an open descriptor reached through /proc/self/fd, and last a copy into
 * the caller's cache directory. Descriptor results are cached by Uri string with their descriptor
 * left open, so later calls return the same path; getFileInfo is synchronized on the instance
 * around that map. resolvePickerName renames photo-picker items, and isFullyReadable vets
 * descriptor paths.
 */
package app.files;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class UriResolver {
    public static final UriResolver INSTANCE = new UriResolver();
    /**
     * Maps Uri strings to SharedFile records; each holds the open ParcelFileDescriptor whose
     * /proc/self/fd path was handed out, and that path only works while the descriptor stays open.
     */
    public static final LinkedHashMap cacheEntries = new LinkedHashMap();

    /** The "uri" key is left out when uriVal is null. */
    public static JSONObject toJson(long fileSizeVal, String pathVal, String nameVal, String uriVal) throws JSONException {
        JSONObject json = new JSONObject().put("path", pathVal).put("name", nameVal).put("size", fileSizeVal);
        if (uriVal != null) {
            json.put("uri", uriVal);
        }
        return json;
    }

    /**
     * index names files that have no display name ("file_" + index) and prefixes copies whose name
     * is taken. getCacheDir runs only when falling back to a copy. Returns null when a file: Uri
     * has no path or the provider gives no input stream.
     */
    public final synchronized JSONObject getFileInfo(Context ctx, Uri uri, Function0 getCacheDir, int index) {
        try {
            String uriString = uri.toString();
            SharedFile sharedFile = (SharedFile) cacheEntries.get(uriString);
            if (sharedFile != null) {
                // A cache hit returns the stored values and the Uri without querying the provider.
                return toJson(sharedFile.size, sharedFile.path, sharedFile.name, uriString);
            }
            String displayName = null;
            Cursor cursor = ctx.getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null);
            // size stays -1 when there is no row or the _size column is null.
            long size = -1;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String name = cursor.isNull(0) ? null : cursor.getString(0);
                        if (!cursor.isNull(1)) {
                            size = cursor.getLong(1);
                        }
                        displayName = name;
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(cursor, th);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Photo-picker Uris are recognized by the "media" authority plus a "picker" path
            // segment; only they get the camera-style name.
            String pickerName = (Objects.equals(uri.getAuthority(), "media") && uri.getPathSegments().contains("picker")) ? resolvePickerName(ctx, uri, displayName) : displayName;
            // Only content: Uris are kept for the "uri" field and offered a persistable grant.
            String contentUri = Objects.equals(uri.getScheme(), "content") ? uriString : null;
            if (contentUri != null) {
                try {
                    // Only read permission is asked for. A failure is ignored because many Uris
                    // offer no persistable grant.
                    ctx.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception ignored) {
                }
            }
            // A readable file: path is returned directly without a "uri" field; an unreadable one
            // falls through to the provider-based steps.
            if (Objects.equals(uri.getScheme(), "file")) {
                String path = uri.getPath();
                if (path == null) {
                    return null;
                }
                File file = new File(path);
                if (file.canRead()) {
                    String filePath = file.getAbsolutePath();
                    return toJson(file.length(), filePath, pickerName == null ? file.getName() : pickerName, null);
                }
            }
            try {
                // The _data column can give a direct filesystem path. It is used only when that
                // file is readable and non-empty, and any exception moves on to the descriptor
                // step.
                Cursor dataCursor = ctx.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (dataCursor != null) {
                    JSONObject result = null;
                    try {
                        if (dataCursor.moveToFirst() && !dataCursor.isNull(0)) {
                            String dataPath = dataCursor.getString(0);
                            File dataFile = new File(dataPath);
                            if (dataFile.canRead() && dataFile.length() > 0) {
                                String dataAbsolutePath = dataFile.getAbsolutePath();
                                result = toJson(dataFile.length(), dataAbsolutePath, pickerName == null ? dataFile.getName() : pickerName, contentUri);
                            }
                        }
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(dataCursor, th);
                        }
                    }
                    dataCursor.close();
                    if (result != null) {
                        return result;
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                // getStatSize returns -1 when the size is unknown, leaving the _size value from
                // the first query; for example, _size 2048 with stat -1 checks 2048 bytes.
                ParcelFileDescriptor descriptor = ctx.getContentResolver().openFileDescriptor(uri, "r");
                if (descriptor != null) {
                    String fdPath = "/proc/self/fd/" + descriptor.getFd();
                    if (descriptor.getStatSize() >= 0) {
                        size = descriptor.getStatSize();
                    }
                    // The descriptor path is used only for a positive size whose first and last
                    // bytes can be read; otherwise the descriptor is closed and the data is copied
                    // instead.
                    if (size > 0 && isFullyReadable(fdPath, size)) {
                        if (pickerName == null) {
                            pickerName = "file_" + index;
                        }
                        // The descriptor is cached rather than closed so the returned
                        // /proc/self/fd path stays usable.
                        SharedFile descriptorFile = new SharedFile(descriptor, fdPath, pickerName, size);
                        cacheEntries.put(uriString, descriptorFile);
                        return toJson(size, fdPath, pickerName, uriString);
                    }
                    descriptor.close();
                }
            } catch (Exception ignored) {
            }
            File cacheDir = (File) getCacheDir.invoke();
            String baseName = pickerName == null ? "file_" + index : pickerName;
            // Slashes become underscores so the name stays inside the cache directory; for
            // example, "a/b.jpg" becomes "a_b.jpg".
            String safeName = baseName.replace('/', '_');
            // An existing copy keeps its file; the new one gets the index as prefix on disk.
            String fileName = new File(cacheDir, safeName).exists() ? index + "_" + safeName : safeName;
            File copy = new File(cacheDir, fileName);
            InputStream input = ctx.getContentResolver().openInputStream(uri);
            if (input != null) {
                try {
                    FileOutputStream output = new FileOutputStream(copy);
                    try {
                        // Streams the content with a 1048576-byte (1 MiB) buffer; a file already
                        // named index_safeName is overwritten.
                        ByteStreamsKt.copyTo(input, output, 1048576);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(output, th);
                        }
                    }
                    output.close();
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(input, th);
                    }
                }
                input.close();
                String copyPath = copy.getAbsolutePath();
                // The JSON name is safeName, not the prefixed file name, so with index 3 a copy
                // stored as "3_photo.jpg" reports the name "photo.jpg".
                return toJson(copy.length(), copyPath, safeName, null);
            }
            return null;
        } catch (IOException | JSONException e) {
            // IOException from the streams and JSONException from toJson leave unchecked through
            // sneakyThrow, which always throws, so this throw only closes the statement.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op at run time, so the same exception object propagates
        // unchanged.
        throw (T) thrown;
    }

    // Builds a camera-style name (IMG_/VID_ plus the date taken) for photo picker items.
    public static String resolvePickerName(Context context, Uri uri, String name) {
        if (name == null) {
            return name;
        }
        // Takes the text after the last dot, so "clip.mp4" gives "mp4"; a name without a dot, or
        // ending in one, is returned in its original form.
        String extension = StringsKt.substringAfterLast(name, '.', "");
        if (extension.length() <= 0) {
            extension = null;
        }
        if (extension == null) {
            return name;
        }
        long dateTaken = 0;
        String mimeType = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"datetaken", "mime_type"}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            dateTaken = cursor.getLong(0);
                        }
                        if (!cursor.isNull(1)) {
                            mimeType = cursor.getString(1);
                        }
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(cursor, th);
                        throw th2;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // A missing or non-positive date taken, or any exception while querying, keeps the
            // original name.
            if (dateTaken <= 0) {
                return name;
            }
        } catch (Exception ignored) {
            return name;
        }
        // datetaken is read as epoch milliseconds and formatted in the device's default time zone.
        // A mime type starting with "video/" gives VID, and anything else or none gives IMG; for
        // example, "clip.mp4" from a video becomes VID_yyyyMMdd_HHmmss.mp4.
        return (mimeType == null || !mimeType.startsWith("video/") ? "IMG" : "VID") + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(dateTaken)) + "." + extension;
    }

    // Checks that both the first and the last byte of the file can be read.
    public static boolean isFullyReadable(String path, long size) {
        try {
            // The path here is a /proc/self/fd entry from getFileInfo, so this opens the file
            // behind that already open descriptor read-only.
            RandomAccessFile file = new RandomAccessFile(path, "r");
            boolean readable = false;
            try {
                // size must be at least 1, since seek(size - 1) targets the last byte. read() returns -1
                // past the end, so a stated size larger than the real data fails. Any exception
                // yields false.
                if (file.read() >= 0) {
                    file.seek(size - 1);
                    if (file.read() >= 0) {
                        readable = true;
                    }
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(file, th);
                    throw th2;
                }
            }
            file.close();
            return readable;
        } catch (Exception ignored) {
            return false;
        }
    }
}
