/*
 * Runs one of four package jobs chosen by kind and hands every outcome back through
 * activity.mainHandler, never calling the callback directly. Kind 0 reads a URI's file info as
 * JSON, kind 1 encodes an installed app's icon as Base64 PNG, and kind 2 packs an installed app's
 * base and split APKs, icon and a manifest.json into a .xapk in the cache directory. Any other
 * kind extracts the APK entries of a given .xapk file and installs them through a PackageInstaller
 * session. Successes go out as ResultPoster, CallbackRunnable or RtspTask posts, and failures as
 * ErrorPoster posts.
 */
package app.files;

import app.texture.StatusReceiver;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import app.idroplink.client.MainActivity;

import app.callback.ResultCallback;
import app.compat.Api31Helper;
import app.rtsp.runner.RtspTask;
import app.system.ReceiverCompat;
import app.tasks.CallbackRunnable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONObject;

/** 通用后台任务：fileInfo / appIcon / createXapk / installXapk */
public final class AppWorker implements Runnable {
    /**
     * 0 = file info, 1 = icon, 2 = create xapk; every other value installs an xapk.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * Meaning depends on kind: a URI string for 0, a package name for 1 and 2, an xapk file path
     * otherwise.
     */
    public final String arg;
    public final ResultCallback callback;

    public AppWorker(MainActivity activity, String arg, ResultCallback callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.arg = arg;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                final String uriString = arg;
                final ResultCallback callback = this.callback;
                // Stays null when parsing or lookup throws or returns null, so the callback still
                // gets success, with null.
                String info = null;
                try {
                    Uri uri = Uri.parse(uriString);
                    JSONObject fileInfo = UriResolver.INSTANCE.getFileInfo(this.activity, uri,
                            new CacheDirSupplier(this.activity, 1), 0);
                    if (fileInfo != null) {
                        info = fileInfo.toString();
                    }
                } catch (Exception ignored) {
                }
                final String result = info;
                this.activity.mainHandler.post(new ResultPoster(callback, result, 0));
                return;
            }
            case 1 -> {
                String pkg = this.arg;
                final ResultCallback cb = this.callback;
                try {
                    MainActivity act = this.activity;
                    PackageManager pm = act.getPackageManager();
                    Drawable icon = pm.getApplicationIcon(pm.getApplicationInfo(pkg, 0));
                    Intrinsics.checkNotNullExpressionValue(icon, "getApplicationIcon(...)");
                    Bitmap sized = act.drawableToBitmap(icon, 48);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 80 has no effect on the output.
                    sized.compress(Bitmap.CompressFormat.PNG, 80, bos);
                    // The pixels are already encoded into bos, so the bitmap is released right
                    // away.
                    sized.recycle();
                    // NO_WRAP gives one line with no inserted newlines.
                    String icon64 = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
                    act.mainHandler.post(new ResultPoster(cb, icon64, 1));
                } catch (Exception e) {
                    // Any failure, such as an unknown package name, posts CallbackRunnable kind 2
                    // instead of a result.
                    this.activity.mainHandler.post(new CallbackRunnable(cb, 2));
                }
                return;
            }
            case 2 -> {
                String pkg = this.arg;
                final ResultCallback cb = this.callback;
                try {
                    PackageManager pm = this.activity.getPackageManager();
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    Intrinsics.checkNotNullExpressionValue(info, "getApplicationInfo(...)");
                    final String baseDir = info.sourceDir;
                    // Thrown into the outer catch, which reports it as XAPK_ERROR.
                    if (baseDir == null) {throw new Exception("no sourceDir");}
                    String[] splits = info.splitSourceDirs;
                    // Apps without splits get an empty array, so the split loop does nothing and
                    // the manifest count stays 1.
                    if (splits == null) {splits = new String[0];}
                    final String appName = pm.getApplicationLabel(info).toString();
                    File cacheDir = this.activity.getCacheDir();
                    File tmp = new File(cacheDir, "_xapk_out");
                    tmp.mkdirs();
                    // Output goes to cacheDir/_xapk_out/<pkg>.xapk; FileOutputStream truncates any
                    // earlier file of that name.
                    File out = new File(tmp, pkg + ".xapk");
                    try {
                        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out));
                        try {
                            // APK entries are stored uncompressed
                            zos.setMethod(ZipOutputStream.STORED);
                            // The base APK is always stored as base.apk, whatever its file name on
                            // disk.
                            MainActivity.addFileToZip(zos, this.activity, "base.apk", new File(baseDir));
                            int length = splits.length;
                            for (int idx = 0; idx < length; idx++) {
                                String splitPath = splits[idx];
                                File file = new File(splitPath);
                                // Splits keep their on-disk file name, e.g.
                                // /data/app/x/split_config.arm64.apk becomes
                                // split_config.arm64.apk.
                                String name = file.getName();
                                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                                MainActivity.addFileToZip(zos, this.activity, name, file);
                            }
                            // An icon failure is swallowed, so the archive is still produced, just
                            // without icon.png.
                            try {
                                Drawable drawable = pm.getApplicationIcon(info);
                                Intrinsics.checkNotNullExpressionValue(drawable, "getApplicationIcon(...)");
                                Bitmap bmp = this.activity.drawableToBitmap(drawable, 96);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.PNG, 90, baos);
                                bmp.recycle();
                                ZipEntry entry = new ZipEntry("icon.png");
                                // The per-entry DEFLATED setting overrides the stream's STORED
                                // default, so this entry needs no precomputed size or CRC.
                                entry.setMethod(ZipEntry.DEFLATED);
                                zos.putNextEntry(entry);
                                byte[] bytes = baos.toByteArray();
                                zos.write(bytes);
                                zos.closeEntry();
                            }
                            catch (Exception ignored) {
                            }
                            JSONObject json = new JSONObject();
                            json.put("packageName", pkg);
                            json.put("appName", appName);
                            // The base APK is counted too: two splits give 3.
                            json.put("splitCount", splits.length + 1);
                            ZipEntry e2 = new ZipEntry("manifest.json");
                            e2.setMethod(ZipEntry.DEFLATED);
                            zos.putNextEntry(e2);
                            String jsonStr = json.toString();
                            Intrinsics.checkNotNullExpressionValue(jsonStr, "toString(...)");
                            byte[] bytes2 = jsonStr.getBytes(Charsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(bytes2, "getBytes(...)");
                            zos.write(bytes2);
                            zos.closeEntry();
                        }
                        catch (Throwable t) {
                            // Closes zos through closeFinally with t as the primary failure, then
                            // rethrows; Exceptions land in the catch that posts XAPK_ERROR.
                            try {
                                throw t;
                            }
                            catch (Throwable t2) {
                                CloseableKt.closeFinally(zos, t);
                                throw t2;
                            }
                        }
                        // Closing writes the zip central directory; without it the archive is
                        // unreadable.
                        zos.close();
                        // The stream is closed before out is handed on, so the file contents
                        // are complete at that point.
                        this.activity.mainHandler.post(new RtspTask(cb, out, 17));
                    }
                    catch (Exception e2) {
                        // Write failures are reported the same way as lookup failures, as
                        // XAPK_ERROR.
                        this.activity.mainHandler.post(new ErrorPoster(cb, e2, 2));
                    }
                }
                catch (Exception e2) {
                    this.activity.mainHandler.post(new ErrorPoster(cb, e2, 2));
                }
                return;
            }
            default -> {
                String xapkPath = this.arg;
                final ResultCallback cb = this.callback;
                try {
                    // On API 26+, without the install-unknown-apps grant this fails early with
                    // message NEED_PERMISSION, reported as XAPK_INSTALL_ERROR.
                    if (Build.VERSION.SDK_INT >= 26 && !this.activity.getPackageManager().canRequestPackageInstalls()) {
                        throw new Exception("NEED_PERMISSION");
                    }
                    File src = new File(xapkPath);
                    ZipFile zip = new ZipFile(src);
                    Enumeration entries = zip.entries();
                    Intrinsics.checkNotNullExpressionValue(entries, "entries(...)");
                    List entriesList = Collections.list(entries);
                    Intrinsics.checkNotNullExpressionValue(entriesList, "list(...)");
                    Iterator iterator = entriesList.iterator();
                    List<ZipEntry> apkEntries = new ArrayList();
                    while (iterator.hasNext()) {
                        Object obj = iterator.next();
                        ZipEntry ze = (ZipEntry) obj;
                        String name = ze.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                        // Only non-directory entries whose names end in lowercase ".apk" are
                        // taken, so icon.png and manifest.json are skipped.
                        if (name.endsWith(".apk") && !ze.isDirectory()) {
                            apkEntries.add((ZipEntry) obj);
                        }
                    }
                    File cacheDir = this.activity.getCacheDir();
                    File tmp = new File(cacheDir, "_xapk_install");
                    // Clearing earlier extractions keeps stale APKs out of this session's file
                    // list.
                    if (tmp.exists()) {FilesKt.deleteRecursively(tmp);}
                    tmp.mkdirs();
                    final List<File> extractedFiles = new ArrayList();
                    try {
                        for (ZipEntry entry : apkEntries) {
                            // only the file name is kept, so entries cannot escape the target dir
                            String name = new File(entry.getName()).getName();
                            File outFile = new File(tmp, name);
                            InputStream input = zip.getInputStream(entry);
                            Intrinsics.checkNotNullExpressionValue(input, "getInputStream(...)");
                            try {
                                FileOutputStream fos = new FileOutputStream(outFile);
                                try {
                                    ByteStreamsKt.copyTo(input, fos, 8192);
                                    fos.close();
                                    input.close();
                                    // A file is listed only after both of its streams have closed
                                    // without error.
                                    extractedFiles.add(outFile);
                                }
                                catch (Throwable t) {
                                    try {
                                        throw t;
                                    } catch (Throwable t2) {
                                        CloseableKt.closeFinally(fos, t);
                                        throw t2;
                                    }
                                }
                            } catch (Throwable t) {
                                try {
                                    throw t;
                                }
                                catch (Throwable t2) {
                                    CloseableKt.closeFinally(input, t);
                                    throw t2;
                                }
                            }
                        }
                    } finally {
                        // The zip is closed whether extraction succeeds or throws.
                        zip.close();
                    }
                    // An archive with no APK entries fails here, before any session is created.
                    if (extractedFiles.isEmpty()) {throw new Exception("xapk 内无 apk");}
                    PackageInstaller installer = this.activity.getPackageManager().getPackageInstaller();
                    Intrinsics.checkNotNullExpressionValue(installer, "getPackageInstaller(...)");
                    PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                    long totalSize = 0L;
                    // Sum of the extracted sizes, e.g. a 30 MB base plus a 2 MB split gives
                    // setSize of 32 MB for the installer's space check.
                    for (File apkFile : extractedFiles) {totalSize += apkFile.length();}
                    params.setSize(totalSize);
                    if (Build.VERSION.SDK_INT >= 31) {
                        Api31Helper.applyParams(params);
                    }
                    // The session must exist before it can be opened; its id also names the status
                    // action and PendingIntent below.
                    int sessionId = installer.createSession(params);
                    PackageInstaller.Session session = installer.openSession(sessionId);
                    Intrinsics.checkNotNullExpressionValue(session, "openSession(...)");
                    try {
                        for (File apkFile2 : extractedFiles) {
                            // Each APK becomes a session entry named after its file, written from
                            // offset 0 for its full length.
                            OutputStream outputStream = session.openWrite(apkFile2.getName(), 0L, apkFile2.length());
                            try {
                                FileInputStream fileInputStream = new FileInputStream(apkFile2);
                                try {
                                    Intrinsics.checkNotNull(outputStream);
                                    ByteStreamsKt.copyTo(fileInputStream, outputStream, 8192);
                                    fileInputStream.close();
                                    // fsync before close makes sure the staged bytes reach disk
                                    // before commit.
                                    session.fsync(outputStream);
                                    outputStream.close();
                                } catch (Throwable t) {
                                    try {
                                        throw t;
                                    } catch (Throwable t2) {
                                        CloseableKt.closeFinally(fileInputStream, t);
                                        throw t2;
                                    }
                                }
                            } catch (Throwable t) {
                                try {
                                    throw t;
                                }
                                catch (Throwable t2) {
                                    CloseableKt.closeFinally(outputStream, t);
                                    throw t2;
                                }
                            }
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(this.activity.getPackageName());
                        sb.append(".INSTALL_STATUS_");
                        sb.append(sessionId);
                        // Unique per session, e.g. session 42 gives
                        // "<packageName>.INSTALL_STATUS_42".
                        final String action = sb.toString();
                        StatusReceiver receiver = new StatusReceiver(9, this.activity, false);

                        // The receiver is registered before commit, so the status broadcast cannot
                        // arrive before anyone listens.
                        if (Build.VERSION.SDK_INT >= 33) {
                            ReceiverCompat.register(this.activity, receiver, new IntentFilter(action));
                        }
                        else {
                            this.activity.registerReceiver(receiver, new IntentFilter(action));
                        }

                        // Using sessionId as the request code keeps each session's PendingIntent
                        // separate; FLAG_MUTABLE lets the installer add status extras, and
                        // setPackage limits delivery to this app.
                        PendingIntent sender = PendingIntent.getBroadcast(this.activity, sessionId, new Intent(action).setPackage(this.activity.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                        Intrinsics.checkNotNullExpressionValue(sender, "getBroadcast(...)");
                        // commit returns at once; the install outcome arrives later as the
                        // broadcast above.
                        session.commit(sender.getIntentSender());
                    } catch (Exception e) {
                        // A failed write or commit abandons the session, so its staged APKs do not
                        // stay behind.
                        session.abandon();
                        throw e;
                    }
                    session.close();
                    // Success here means the session was committed, not that installation has
                    // finished.
                    this.activity.mainHandler.post(new CallbackRunnable(cb, 1));
                }
                catch (Exception e3) {
                    // Every failure on this path, including NEED_PERMISSION, is reported as
                    // XAPK_INSTALL_ERROR with the exception's message.
                    this.activity.mainHandler.post(new ErrorPoster(cb, e3, 1));
                }
            }
        }
    }
}
