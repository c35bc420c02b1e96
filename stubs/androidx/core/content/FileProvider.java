// Stand-in for androidx's FileProvider: content URIs for files under the roots its FILE_PROVIDER_PATHS resource names (cache-path, files-path), opened read-only.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileProvider extends ContentProvider {
    /** content://authority/name/... for the first configured root that holds file; throws IllegalArgumentException otherwise. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            // Takes the first root in declaration order that holds the file, unlike androidx,
            // which picks the most specific (longest) matching root.
            for (Map.Entry<String, File> entry : roots(context, authority).entrySet()) {
                String root = entry.getValue().getPath() + "/";
                if (path.startsWith(root)) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .encodedPath(entry.getKey() + "/" + Uri.encode(path.substring(root.length()), "/")).build();
                }
            }
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
    }

    /** The canonical roots by name, read from the provider's android.support.FILE_PROVIDER_PATHS meta-data. */
    private static Map<String, File> roots(Context context, String authority) throws IOException {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider declared for authority " + authority);
        }
        XmlResourceParser parser = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
        if (parser == null) {
            throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
        }
        Map<String, File> roots = new LinkedHashMap<>();
        try (parser) {
            for (int type; (type = parser.next()) != XmlPullParser.END_DOCUMENT; ) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // Only cache-path and files-path are read here; androidx also maps root-path and
                // the external-path tags, which this stub ignores.
                File base = tag.equals("cache-path") ? context.getCacheDir() : tag.equals("files-path") ? context.getFilesDir() : null;
                if (base != null) {
                    roots.put(parser.getAttributeValue(null, "name"), new File(base, parser.getAttributeValue(null, "path")).getCanonicalFile());
                }
            }
        } catch (XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return roots;
    }

    /** The file under the root that the URI's first segment names, opened read-only. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getPathSegments().get(0);
        File file;
        try {
            File root = roots(getContext(), uri.getAuthority()).get(name);
            if (root == null) {
                throw new IllegalArgumentException("Unable to find configured root for " + uri);
            }
            file = new File(root, uri.getPath().substring(name.length() + 2)).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + "/")) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + uri, e);
        }
        // The mode argument is ignored and the file always opens read-only, unlike androidx, which
        // opens it in the requested mode.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns null, unlike androidx, which throws UnsupportedOperationException for inserts.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
