/*
 * Hosts the Flutter view and, once the engine is configured, hands the files, apps and share
 * channels to MethodCallDispatcher kinds 0, 1 and 2, keeping the apps and share channels for calls
 * toward Dart. Shared intents and picker results both become URI lists that worker threads handle,
 * and picker answers are posted back through mainHandler. pendingPickResult links the call that
 * opened a picker to its result, which consumes it once.
 */
package app.idroplink.client;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.contract.ActivityResultContracts;

import app.callback.ResultCallback;
import app.files.CacheDirSupplier;
import app.files.MethodCallDispatcher;
import app.files.ResultSupplier;
import app.files.UriResolver;
import app.rtsp.runner.RtspTask;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;

import messaging.InvokeChannel;
import messaging.Messenger;

import org.json.JSONArray;
import org.json.JSONObject;

/** The app's one screen: Flutter draws it; the platform work answers on three method channels. */
public class MainActivity extends FlutterActivity {
    /**
     * These names must match the channel names used on the Dart side, or calls from Flutter find
     * no handler.
     */
    public static final String FILES_CHANNEL = "app.idroplink.client/files";
    public static final String APPS_CHANNEL = "app.idroplink.client/apps";
    public static final String SHARE_CHANNEL = "app.idroplink.client/share";
    /** Share folders older than this are left from earlier days. */
    private static final long SHARE_CACHE_AGE_MS = 24L * 60 * 60 * 1000;

    /**
     * Bound to the main looper so worker threads and receivers can hand results back to the thread
     * that answers channel calls.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ActivityResultContracts.PickMultipleVisualMedia pickMediaContract = new ActivityResultContracts.PickMultipleVisualMedia();
    /**
     * onActivityResult answers only these two request codes and leaves every other result to
     * super.
     */
    public final int pickMediaRequestCode = 0x5101;
    public final int pickDocumentsRequestCode = 0x5102;
    /**
     * Holds the picker call until its result arrives; null means no call is waiting.
     */
    public ResultCallback pendingPickResult;
    public String pendingShare;
    /**
     * Both stay null until configureFlutterEngine runs, so readers such as StatusReceiver check
     * for null first.
     */
    public InvokeChannel shareChannel;
    public InvokeChannel installChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers a share that launched the activity; onNewIntent covers one that arrives while it
        // runs.
        takeShare(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent sees this share and not the launch
        // intent.
        setIntent(intent);
        takeShare(intent);
    }

    /** Files that another app shares are copied in on a worker thread (RtspTask case 11). */
    private void takeShare(Intent intent) {
        List<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            List<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (streams != null) {
                uris.addAll(streams);
            }
        }
        // Any other action, or a share without streams, leaves the list empty and starts no
        // thread.
        if (!uris.isEmpty()) {
            new Thread(new RtspTask(this, uris, 11)).start();
        }
    }

    /** The picker's answer: the file infos of what was picked, "[]" when it was cancelled. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != pickMediaRequestCode && requestCode != pickDocumentsRequestCode) {
            return;
        }
        // Clearing the callback first means a repeated result for the same request finds null and
        // nothing is answered twice.
        ResultCallback result = pendingPickResult;
        pendingPickResult = null;
        if (result == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // A cancelled pick fails this check, yet the empty list still goes through the thread, so
        // the callback is always answered.
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // Multiple selections arrive in ClipData; getData is used only when ClipData is
            // absent.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        new Thread(() -> {
            // One share_in folder, made only when some URI has to be copied.
            Lazy dir = LazyKt.lazy(new CacheDirSupplier(this, 0));
            JSONArray infos = new JSONArray();
            for (int i = 0; i < uris.size(); i++) {
                try {
                    // A null info or a thrown exception drops only that URI, so one unreadable
                    // file does not fail the whole pick.
                    JSONObject info = UriResolver.INSTANCE.getFileInfo(this, uris.get(i), new ResultSupplier(dir, 0), i);
                    if (info != null) {
                        infos.put(info);
                    }
                } catch (Exception ignored) {
                }
            }
            mainHandler.post(new RtspTask(result, infos, 12));
        }).start();
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        Messenger messenger = flutterEngine.messenger;
        // The files channel keeps no field; only the apps and share channels are needed later to
        // call Dart.
        new InvokeChannel(messenger, FILES_CHANNEL).setMethodCallHandler(new MethodCallDispatcher(this, 0));
        installChannel = new InvokeChannel(messenger, APPS_CHANNEL);
        installChannel.setMethodCallHandler(new MethodCallDispatcher(this, 1));
        shareChannel = new InvokeChannel(messenger, SHARE_CHANNEL);
        shareChannel.setMethodCallHandler(new MethodCallDispatcher(this, 2));
    }

    /** Draws the drawable into a new size x size bitmap. */
    public Bitmap drawableToBitmap(Drawable drawable, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws only inside its bounds, so stretching them to 0..size fills every
        // pixel, e.g. all 48 x 48 of an icon.
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Adds the file as an entry named name; a STORED entry needs its size and CRC-32 before its bytes. */
    public static void addFileToZip(ZipOutputStream zos, MainActivity activity, String name, File file) throws IOException {
        CRC32 crc = new CRC32();
        // This first pass only feeds the CRC; its bytes go to a null stream.
        try (InputStream in = new CheckedInputStream(new FileInputStream(file), crc)) {
            ByteStreamsKt.copyTo(in, OutputStream.nullOutputStream(), 8192);
        }
        ZipEntry entry = new ZipEntry(name);
        entry.setSize(file.length());
        // Equal sizes fit an entry written without compression; if the file changes between the
        // two reads, ZipOutputStream rejects the entry at closeEntry because CRC or size no longer
        // match.
        entry.setCompressedSize(file.length());
        entry.setCrc(crc.getValue());
        zos.putNextEntry(entry);
        try (InputStream in = new FileInputStream(file)) {
            ByteStreamsKt.copyTo(in, zos, 8192);
        }
        zos.closeEntry();
    }

    /** Deletes the share_in folders left from earlier days; a folder just made is never one of them. */
    public void prepareShareCache() {
        File[] dirs = new File(getCacheDir(), "share_in").listFiles();
        // listFiles gives null when share_in does not exist yet, leaving nothing to delete.
        if (dirs == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File dir : dirs) {
            // A day is 86,400,000 ms, so a folder last changed 25 hours ago is deleted whole and
            // one changed 23 hours ago is kept.
            if (now - dir.lastModified() > SHARE_CACHE_AGE_MS) {
                FilesKt.deleteRecursively(dir);
            }
        }
    }
}
