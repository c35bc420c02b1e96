package media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Size;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/** Square thumbnails (API 29+): the image or video frame, cropped to size at its centre. */
public final class ThumbnailGenerator {
    private ThumbnailGenerator() {
    }

    /** The content URI's image, read through the resolver and decoded as createImageThumbnail does. */
    public static Bitmap loadThumbnail(ContentResolver resolver, Uri uri, Size size) throws IOException {
        try (InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null, null).createInputStream()) {
            return decodeScaled(in.readAllBytes(), size);
        }
    }

    public static Bitmap createVideoThumbnail(File file, Size size) throws IOException {
        return crop(ThumbnailUtils.createVideoThumbnail(file, size, null), size);
    }

    /**
     * The image decoded from the file's bytes, scaled down until its shorter side is size.
     * (ThumbnailUtils decodes through a file descriptor, which Robolectric's decoder cannot open.)
     */
    public static Bitmap createImageThumbnail(File file, Size size) throws IOException {
        return decodeScaled(Files.readAllBytes(file.toPath()), size);
    }

    private static Bitmap decodeScaled(byte[] bytes, Size size) throws IOException {
        ImageDecoder.Source source = ImageDecoder.createSource(ByteBuffer.wrap(bytes));
        return crop(ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
            Size full = info.getSize();
            float scale = Math.max((float) size.getWidth() / full.getWidth(), (float) size.getHeight() / full.getHeight());
            if (scale < 1) {
                decoder.setTargetSize(Math.round(full.getWidth() * scale), Math.round(full.getHeight() * scale));
            }
        }), size);
    }

    private static Bitmap crop(Bitmap bitmap, Size size) {
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, size.getWidth(), size.getHeight());
    }
}
