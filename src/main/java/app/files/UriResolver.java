package app.files;

import android.content.Context;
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

/**
 * Resolves a Uri to JSON with path, name and size, trying in order: the cache, a plain file path,
 * the provider's _data column, a /proc/self/fd path of an open descriptor, then a copy into the
 * cache directory.
 */
public final class UriResolver {
    public static final UriResolver INSTANCE = new UriResolver();
    /**
     * Keyed by the Uri string. Each entry keeps its descriptor open so the cached /proc/self/fd
     * path stays readable.
     */
    public static final LinkedHashMap cacheEntries = new LinkedHashMap();

    /**
     * The "uri" key is left out when uriVal is null. Each put returns the same object, so every
     * field lands in one JSON.
     */
    public static JSONObject toJson(long fileSizeVal, String pathVal, String nameVal, String uriVal) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObjectPut = jSONObject.put("path", pathVal);
        JSONObject jSONObjectPut2 = jSONObjectPut.put("name", nameVal);
        JSONObject jSONObjectPut3 = jSONObjectPut2.put("size", fileSizeVal);
        if (uriVal != null) {
            jSONObjectPut3.put("uri", uriVal);
        }
        return jSONObjectPut3;
    }

    /**
     * Synchronized because cacheEntries is an unsynchronized map. Returns null for a file Uri
     * without a path, or when no input stream opens. IOException and JSONException escape
     * unchecked.
     */
    public final synchronized JSONObject getFileInfo(Context ctx, Uri uri, Function0 getCacheDir, int index) {
        try {
            String strUri = uri.toString();
            SharedFile sharedFile = (SharedFile) cacheEntries.get(strUri);
            if (sharedFile != null) {
                return toJson(sharedFile.size, sharedFile.path, sharedFile.name, strUri);
            }
            String string = null;
            Cursor cursorQuery = ctx.getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null);
            // -1 marks the size as unknown. A non-negative descriptor stat size replaces it later.
            long j = -1;
            if (cursorQuery != null) {
                try {
                    if (cursorQuery.moveToFirst()) {
                        String string2 = cursorQuery.isNull(0) ? null : cursorQuery.getString(0);
                        if (!cursorQuery.isNull(1)) {
                            j = cursorQuery.getLong(1);
                        }
                        string = string2;
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(cursorQuery, th);
                    }
                }
            }
            if (cursorQuery != null) {
                cursorQuery.close();
            }
            // Only photo picker items under the "media" authority get a camera-style name. Other
            // Uris keep the display name.
            String pickerName = (Objects.equals(uri.getAuthority(), "media") && uri.getPathSegments().contains("picker")) ? resolvePickerName(ctx, uri, string) : string;
            String str = Objects.equals(uri.getScheme(), "content") ? strUri : null;
            if (str != null) {
                try {
                    // Flag 1 asks for read permission only. A failure is ignored because many Uris
                    // offer no persistable grant.
                    ctx.getContentResolver().takePersistableUriPermission(uri, 1);
                } catch (Exception unused) {
                }
            }
            if (Objects.equals(uri.getScheme(), "file")) {
                String path = uri.getPath();
                if (path == null) {
                    return null;
                }
                File file = new File(path);
                // An unreadable file falls through to the content resolver steps below.
                if (file.canRead()) {
                    String absolutePath = file.getAbsolutePath();
                    return toJson(file.length(), absolutePath, pickerName == null ? file.getName() : pickerName, null);
                }
            }
            try {
                Cursor cursorQuery2 = ctx.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursorQuery2 != null) {
                    JSONObject result = null;
                    try {
                        if (cursorQuery2.moveToFirst() && !cursorQuery2.isNull(0)) {
                            String string3 = cursorQuery2.getString(0);
                            File file2 = new File(string3);
                            // An empty or unreadable _data file is skipped, so the descriptor step
                            // runs next.
                            if (file2.canRead() && file2.length() > 0) {
                                String absolutePath2 = file2.getAbsolutePath();
                                result = toJson(file2.length(), absolutePath2, pickerName == null ? file2.getName() : pickerName, str);
                            }
                        }
                    } catch (Throwable th2) {
                        try {
                            throw th2;
                        } finally {
                            CloseableKt.closeFinally(cursorQuery2, th2);
                        }
                    }
                    cursorQuery2.close();
                    if (result != null) {
                        return result;
                    }
                }
            } catch (Exception unused2) {
            }
            try {
                ParcelFileDescriptor parcelFileDescriptorOpenFileDescriptor = ctx.getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptorOpenFileDescriptor != null) {
                    // This path reads through the open descriptor. It works only while the
                    // descriptor stays open, so on success the descriptor is cached, not closed.
                    String str2 = "/proc/self/fd/" + parcelFileDescriptorOpenFileDescriptor.getFd();
                    if (parcelFileDescriptorOpenFileDescriptor.getStatSize() >= 0) {
                        j = parcelFileDescriptorOpenFileDescriptor.getStatSize();
                    }
                    // Needs a known positive size and a readable first and last byte. Otherwise
                    // the descriptor is closed and the content is copied instead.
                    if (j > 0 && isFullyReadable(str2, j)) {
                        if (pickerName == null) {
                            // Index 3 with no name gives "file_3".
                            pickerName = "file_" + index;
                        }
                        SharedFile sharedFile2 = new SharedFile(parcelFileDescriptorOpenFileDescriptor, str2, pickerName, j);
                        cacheEntries.put(strUri, sharedFile2);
                        return toJson(j, str2, pickerName, strUri);
                    }
                    parcelFileDescriptorOpenFileDescriptor.close();
                }
            } catch (Exception unused3) {
            }
            File file3 = (File) getCacheDir.invoke();
            String strA = pickerName == null ? "file_" + index : pickerName;
            // '/' is replaced so the name cannot add directory levels under the cache directory.
            String strReplace = strA.replace('/', '_');
            // An existing copy keeps its file; the new one gets the index as prefix on disk.
            String fileName = new File(file3, strReplace).exists() ? index + "_" + strReplace : strReplace;
            File file4 = new File(file3, fileName);
            InputStream inputStreamOpenInputStream = ctx.getContentResolver().openInputStream(uri);
            if (inputStreamOpenInputStream != null) {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file4);
                    try {
                        ByteStreamsKt.copyTo(inputStreamOpenInputStream, fileOutputStream, 1048576);
                    } catch (Throwable th3) {
                        try {
                            throw th3;
                        } finally {
                            CloseableKt.closeFinally(fileOutputStream, th3);
                        }
                    }
                    fileOutputStream.close();
                } catch (Throwable th4) {
                    try {
                        throw th4;
                    } finally {
                        CloseableKt.closeFinally(inputStreamOpenInputStream, th4);
                    }
                }
                inputStreamOpenInputStream.close();
                String absolutePath3 = file4.getAbsolutePath();
                // The reported name never has the index prefix, even when the file on disk does.
                // Copies are not cached, so each call copies again.
                return toJson(file4.length(), absolutePath3, strReplace, null);
            }
            return null;
        } catch (IOException | JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Builds a camera-style name (IMG_/VID_ plus the date taken) for photo picker items.
    public static String resolvePickerName(Context context, Uri uri, String str) {
        // A null display name is returned unchanged.
        if (str == null) {
            return str;
        }
        String strR = StringsKt.substringAfterLast(str, '.', "");
        if (strR.length() <= 0) {
            strR = null;
        }
        // A name without an extension is kept as is: "photo" stays "photo".
        if (strR == null) {
            return str;
        }
        long j = 0;
        String string = null;
        try {
            Cursor cursorQuery = context.getContentResolver().query(uri, new String[]{"datetaken", "mime_type"}, null, null, null);
            if (cursorQuery != null) {
                try {
                    if (cursorQuery.moveToFirst()) {
                        if (!cursorQuery.isNull(0)) {
                            j = cursorQuery.getLong(0);
                        }
                        if (!cursorQuery.isNull(1)) {
                            string = cursorQuery.getString(1);
                        }
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(cursorQuery, th);
                        throw th2;
                    }
                }
            }
            if (cursorQuery != null) {
                cursorQuery.close();
            }
            // A missing or non-positive date taken keeps the original name.
            if (j <= 0) {
                return str;
            }
        } catch (Exception unused) {
            return str;
        }
        return (string == null || !string.startsWith("video/") ? "IMG" : "VID") + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(j)) + "." + strR;
    }

    // Checks that both the first and the last byte of the file can be read.
    public static boolean isFullyReadable(String str, long j) {
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(str, "r");
            boolean z = false;
            try {
                // j must be at least 1, since seek(j - 1) targets the last byte. read() returns -1
                // past the end, so a stated size larger than the real data fails. Any exception
                // yields false.
                if (randomAccessFile.read() >= 0) {
                    randomAccessFile.seek(j - 1);
                    if (randomAccessFile.read() >= 0) {
                        z = true;
                    }
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(randomAccessFile, th);
                    throw th2;
                }
            }
            randomAccessFile.close();
            return z;
        } catch (Exception unused) {
            return false;
        }
    }
}
