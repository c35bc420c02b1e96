package media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Size;

import java.io.File;
import java.io.IOException;

/** Square thumbnails (API 29+): the platform's thumbnail, cropped to size at its centre. */
public final class ThumbnailGenerator {
    private ThumbnailGenerator() {
    }

    public static Bitmap loadThumbnail(ContentResolver resolver, Uri uri, Size size) throws IOException {
        return crop(resolver.loadThumbnail(uri, size, null), size);
    }

    public static Bitmap createVideoThumbnail(File file, Size size) throws IOException {
        return crop(ThumbnailUtils.createVideoThumbnail(file, size, null), size);
    }

    public static Bitmap createImageThumbnail(File file, Size size) throws IOException {
        return crop(ThumbnailUtils.createImageThumbnail(file, size, null), size);
    }

    private static Bitmap crop(Bitmap bitmap, Size size) {
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, size.getWidth(), size.getHeight());
    }
}
