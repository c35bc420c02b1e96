/*
 * Exercises the "files" and "share" channels of MainActivity under Robolectric: photo and document
 * pickers, thumbnails, reopening and retaining content URIs, and shares that arrive by intent.
 * setUp registers the Served provider, writes "hello" into the cache file a.txt, registers a
 * one-shot stream under STREAM and wraps the activity's messenger in Dart. pick posts the picker's
 * reply onto the main looper before calling, because Dart.call idles that looper while it waits,
 * so the reply lands while the picker is open. infos and info turn JSON answers into maps and
 * check name, size and uri, and read loads the file at an info's path.
 */
package app.files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;

import app.idroplink.client.Dart;
import app.idroplink.client.MainActivity;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import messaging.MethodCall;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    /** Serves the cache's file named by the URI (a.txt, "hello", by default) through a file descriptor. */
    public static final class Served extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(cols);
            // Asked for two columns, the single row is name "a.txt" and size 5, the byte length of
            // "hello"; any other projection gets a one-column row holding null.
            cursor.addRow(cols.length == 2 ? new Object[]{"a.txt", 5} : new Object[1]);
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            String name = u.getPath().endsWith(".jpg") ? u.getLastPathSegment() : "a.txt";
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), name), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * A null type for non-.jpg paths leaves the app with no MIME type for SERVED.
         */
        public String getType(Uri u) { return u.getPath().endsWith(".jpg") ? "image/jpeg" : null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * SERVED resolves through Served, STREAM only through the stream registered on the shadow
     * resolver, and NOWHERE through neither, so it is the URI every test expects to be dropped or
     * answered with null.
     */
    static final Uri SERVED = Uri.parse("content://test.served/a"), STREAM = Uri.parse("content://test.stream/b"), NOWHERE = Uri.parse("content://nowhere/x");
    MainActivity activity;
    Dart dart;

    @Before
    public void setUp() throws IOException {
        // cacheEntries is static and outlives each activity, so descriptors from an earlier test
        // would otherwise still be cached here.
        UriResolver.cacheEntries.clear();
        Robolectric.setupContentProvider(Served.class, "test.served");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Files.write(new File(activity.getCacheDir(), "a.txt").toPath(), "hello".getBytes());
        // The registered stream holds "stream!", 7 bytes, which is the size the copies of STREAM
        // are expected to report.
        shadowOf(activity.getContentResolver()).registerInputStream(STREAM, new ByteArrayInputStream("stream!".getBytes()));
        dart = new Dart(activity);
    }

    /** Calls method; while its picker is open runs whileOpen, then the picker answers data. */
    List<Object> pick(String method, Intent data, Runnable whileOpen) throws Exception {
        // Posted before the call, this runs only once Dart.call idles the looper, after the picker
        // activity has been started; a null data answers RESULT_CANCELED.
        new Handler(Looper.getMainLooper()).post(() -> {
            whileOpen.run();
            ShadowActivity shadow = shadowOf(activity);
            shadow.receiveResult(shadow.getNextStartedActivity(), data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        });
        return infos(dart.call("files", method, null));
    }

    static List<Object> infos(List<Object> answer) throws Exception {
        // Element 1 of a success answer is the value, here a JSON array string of file infos.
        return (List<Object>) Dart.fromJson(new JSONArray((String) answer.get(1)));
    }

    static Map<String, Object> info(String name, int size, Uri uri, Object found) {
        Map<String, Object> info = (Map<String, Object>) found;
        // Comparing the three fields as one list shows every mismatch at once; copies of streams
        // are expected to carry a null uri.
        assertEquals(Arrays.asList(name, size, uri == null ? null : uri.toString()), Arrays.asList(info.get("name"), info.get("size"), info.get("uri")));
        return info;
    }

    static String read(Map<String, Object> info) throws IOException {
        return new String(Files.readAllBytes(new File((String) info.get("path")).toPath()));
    }

    @Test
    public void pickOpensThePhotoPickerAnswersTheFileInfosAndRefusesASecondPick() throws Exception {
        Intent data = new Intent();
        // Three items are picked: one the provider can name, one that is only a stream, and one
        // that resolves nowhere.
        data.setClipData(ClipData.newRawUri(null, SERVED));
        data.getClipData().addItem(new ClipData.Item(STREAM));
        data.getClipData().addItem(new ClipData.Item(NOWHERE));
        List<Object> found = pick("pick", data, () -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
            assertEquals("android.provider.action.PICK_IMAGES", started.intent.getAction());
            assertEquals(activity.pickMediaContract.maxItems, started.intent.getIntExtra("android.provider.extra.PICK_IMAGES_MAX", -1));
            assertEquals(activity.pickMediaRequestCode, started.requestCode);
            // While the photo picker is open, both picker methods answer the PICK_BUSY error
            // instead of starting a second picker.
            for (String method : new String[]{"pick", "pickDocuments"}) {
                assertEquals(Arrays.asList("error", "PICK_BUSY", "picker already open", null), dart.call("files", method, null));
            }
        });
        // NOWHERE cannot be opened, so it is left out and only two infos come back.
        assertEquals(2, found.size());
        assertEquals("hello", read(info("a.txt", 5, SERVED, found.get(0))));
        // The stream has no provider name, so it is copied under a generated name, file_1, with
        // its 7 bytes and no uri.
        Map<String, Object> copy = info("file_1", 7, null, found.get(1));
        assertEquals("stream!", read(copy));
        // The copy sits two levels below share_in, i.e. share_in/<some directory>/file_1.
        assertEquals(new File(activity.getCacheDir(), "share_in"), new File((String) copy.get("path")).getParentFile().getParentFile());
    }

    @Test
    public void pickDocumentsOpensTheDocumentPickerAndACancelAnswersAnEmptyList() throws Exception {
        // A null data makes pick answer with a cancel, which the channel turns into an empty list.
        assertEquals(List.of(), pick("pickDocuments", null, () -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
            assertEquals(activity.pickDocumentsRequestCode, started.requestCode);
        }));
        // Nothing was picked, so no share_in directory may be created.
        assertFalse(new File(activity.getCacheDir(), "share_in").exists());
    }

    @Test
    public void pickDocumentsWithoutAPickerAnswersNoPickerAndLeavesPickingFree() throws Exception {
        // With activity checking on, startActivity fails when no activity resolves the intent, so
        // the document picker cannot open and the answer's code is NO_PICKER.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("NO_PICKER", dart.call("files", "pickDocuments", null).get(1));
        shadowOf(activity.getApplication()).checkActivities(false);
        // This pick succeeds only if the failed start did not leave the picker marked busy.
        assertEquals(List.of(), pick("pickDocuments", null, () -> {
        }));
    }

    /** Asks for the thumb of photo.jpg (400x300) by key ("path" or "uri"); asserts a size x size JPEG, 240 when size is absent. */
    void assertThumb(String key, String value, int size) throws IOException {
        // photo.jpg is written afresh as a 400x300 JPEG on each call, for both the path and the
        // uri form.
        try (OutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "photo.jpg"))) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Map<String, Object> args = new HashMap<>(Map.of(key, value));
        // Leaving size out for 240 checks the default thumb size.
        if (size != 240) args.put("size", size);
        byte[] jpeg = (byte[]) dart.call("files", "thumb", args).get(1);
        // Every JPEG starts with the bytes 0xFF 0xD8, the start-of-image marker.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        Bitmap thumb = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 400x300 source still yields a square thumb of the asked size.
        assertEquals(List.of(size, size), List.of(thumb.getWidth(), thumb.getHeight()));
    }

    @Test
    public void thumbAnswersASquareJpegAndNullForAFileWithoutThumbnail() throws Exception {
        File clip = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), "not a video".getBytes());
        assertThumb("path", new File(activity.getCacheDir(), "photo.jpg").getPath(), 64);
        assertThumb("path", new File(activity.getCacheDir(), "photo.jpg").getPath(), 240);
        // clip.mp4 holds plain text, so no thumbnail can be made and the answer is success with
        // null.
        assertEquals(Arrays.asList("success", null), dart.call("files", "thumb", Map.of("path", clip.getPath())));
    }

    @Test
    public void thumbByUriDecodesTheProvidersImageAndAnswersNullForAnUnresolvableUri() throws Exception {
        // The uri ends in .jpg, so Served opens the photo.jpg written just before.
        assertThumb("uri", "content://test.served/photo.jpg", 100);
        assertThumb("uri", "content://test.served/photo.jpg", 240);
        assertEquals(Arrays.asList("success", null), dart.call("files", "thumb", Map.of("uri", NOWHERE.toString())));
    }

    @Test
    public void reopenAnswersTheFileInfoAndRetainClosesTheDescriptorsNotListed() throws Exception {
        // reopen answers a JSON object string for one file info, read back as a map.
        Map<String, Object> info = info("a.txt", 5, SERVED, Dart.fromJson(new JSONObject((String) dart.call("files", "reopen", Map.of("uri", SERVED.toString())).get(1))));
        assertEquals("hello", read(info));
        assertEquals(Arrays.asList("success", null), dart.call("files", "reopen", Map.of("uri", NOWHERE.toString())));
        // reopen leaves a SharedFile in the static cache, keyed by the uri string, holding an open
        // descriptor.
        ParcelFileDescriptor descriptor = ((SharedFile) UriResolver.cacheEntries.get(SERVED.toString())).descriptor;
        // Retaining the reopened file's path keeps its descriptor open.
        dart.call("files", "retain", Map.of("paths", List.of(info.get("path"))));
        assertTrue(descriptor.getFileDescriptor().valid());
        // An empty list retains nothing, so the descriptor is closed and the cache emptied.
        assertEquals(Arrays.asList("success", null), dart.call("files", "retain", Map.of("paths", List.of())));
        assertFalse(descriptor.getFileDescriptor().valid());
        assertTrue(UriResolver.cacheEntries.isEmpty());
    }

    @Test
    public void sharesOnCreateAndOnNewIntentAreCopiedInAndTakenOnce() throws Exception {
        File old = new File(activity.getCacheDir(), "share_in/1");
        // share_in/1 is aged two days (2 × 86,400,000 ms) so the launch below is expected to
        // remove it.
        assertTrue(old.mkdirs() && old.setLastModified(System.currentTimeMillis() - 86_400_000L * 2));
        ActivityController<MainActivity> shared = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, STREAM)).setup();
        dart = new Dart(shared.get());
        // The share is copied off the main thread, so this waits until the app has messaged Dart.
        Dart.waitFor(() -> !dart.messenger.sentToDart.isEmpty());
        Object[] sent = dart.messenger.sentToDart.get(0);
        assertEquals(List.of(MainActivity.SHARE_CHANNEL, "onShared"), List.of(sent[0], ((MethodCall) sent[1]).method));
        // The launch's STREAM copy is the first of this activity, file_0, with its 7 bytes.
        assertEquals("stream!", read(info("file_0", 7, null, infos(dart.call("share", "takePending", null)).get(0))));
        assertFalse(old.exists());
        // Shares are handed out once: a second takePending answers null.
        assertEquals(Arrays.asList("success", null), dart.call("share", "takePending", null));
        // A later ACTION_SEND_MULTIPLE through onNewIntent carries one unresolvable and one served
        // URI.
        shared.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(List.of(NOWHERE, SERVED))));
        Dart.waitFor(() -> dart.messenger.sentToDart.size() == 2);
        List<Object> found = infos(dart.call("share", "takePending", null));
        // NOWHERE is dropped, leaving only SERVED with its provider's name, size and uri.
        assertEquals(1, found.size());
        info("a.txt", 5, SERVED, found.get(0));
    }
}
