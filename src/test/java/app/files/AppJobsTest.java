/*
 * Drives the apps channel through the Dart helper against a MainActivity that Robolectric builds,
 * checking each answer as a list: "success" with a value, or "error" with code, message and
 * details. Fake packages go into the shadow PackageManager with files whose bytes are their own
 * names, so sizes and archive contents can be checked exactly. RecordingSession keeps what each
 * install session wrote and the senders it was committed with, so tests can send status broadcasts
 * back to StatusReceiver.
 */
package app.files;

import static android.content.pm.PackageInstaller.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Base64;

import messaging.MethodCall;
import app.idroplink.client.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/**
 * The shadow applies to the whole class, so every install session in these tests is a
 * RecordingSession.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppJobsTest.RecordingSession.class)
public class AppJobsTest {
    /** Robolectric's install session, also keeping the bytes written under each name and the senders it was committed with. */
    @Implements(Session.class)
    public static class RecordingSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * Insertion order is kept, so written.toString() lists names in the order they were
         * opened.
         */
        final Map<String, ByteArrayOutputStream> written = new LinkedHashMap<>();
        final List<IntentSender> commits = new ArrayList<>();

        @Implementation
        protected OutputStream openWrite(String name, long offset, long length) throws IOException {
            // The real session stream is still opened for Robolectric's own bookkeeping; bytes go
            // to the buffer, and close closes only the real stream.
            OutputStream open = super.openWrite(name, offset, length);
            written.put(name, new ByteArrayOutputStream());
            return new FilterOutputStream(written.get(name)) {
                public void close() throws IOException { open.close(); }
            };
        }

        @Implementation
        protected void commit(IntentSender sender) {
            // The sender is recorded before the shadow commits, so a test can later send a status
            // through it.
            commits.add(sender);
            super.commit(sender);
        }
    }

    /** Fails to list the installed applications. */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class FailingPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected List<ApplicationInfo> getInstalledApplications(int flags) {
            // Used only by the test that names this shadow, to reach the APP_LIST_ERROR answer.
            throw new IllegalStateException("no list");
        }
    }

    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final Dart dart = new Dart(activity);
    final String pkg = activity.getPackageName();
    final PackageManager pm = activity.getPackageManager();

    /** Robolectric keeps this flag in a static that outlives the test. */
    @After
    public void forbidInstalls() {
        allowInstalls(false);
    }

    void allowInstalls(boolean allow) {
        shadowOf(pm).setCanRequestPackageInstalls(allow);
    }

    /** A file in the cache whose bytes are its name. */
    String file(String name) throws Exception {
        // Because the bytes are the name, "beta.apk" is 8 bytes and "beta_1.apk" 10.
        return Files.write(new File(activity.getCacheDir(), name).toPath(), name.getBytes()).toString();
    }

    static ApplicationInfo app(String name, String label, int flags, String base, String... splits) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = name;
        app.nonLocalizedLabel = label;
        app.flags = flags;
        app.sourceDir = base;
        // No splits maps to null, as an app without splits has.
        app.splitSourceDirs = splits.length == 0 ? null : splits;
        return app;
    }

    void install(String name, String label, int flags, String base, String... splits) {
        PackageInfo info = new PackageInfo();
        info.applicationInfo = app(name, label, flags, base, splits);
        info.packageName = name;
        shadowOf(pm).installPackage(info);
    }

    /** The listed apps as Dart gets them. */
    List<Map<String, Object>> listedApps() throws Exception {
        // The success value at index 1 is a JSON string, decoded back into maps.
        return (List<Map<String, Object>>) Dart.fromJson(new JSONArray((String) apps("getInstalledApps", null, null).get(1)));
    }

    /** Package name and isSystem of each app, in order. */
    static List<Object> names(List<Map<String, Object>> apps) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> app : apps) {
            names.add(app.get("packageName") + " " + app.get("isSystem"));
        }
        return names;
    }

    String started() {
        // Each call takes the next started activity off the shadow's queue.
        return shadowOf(activity).getNextStartedActivity().toUri(0);
    }

    List<Object> apps(String method, String key, String value) {
        // Map.of rejects null values, so a null key sends no arguments at all.
        return dart.call("apps", method, key == null ? null : Map.of(key, value));
    }

    @Test
    public void getInstalledAppsPutsUserAppsFirstThenLabelsIgnoringCase() throws Exception {
        install("s.aaa", "Aaa", ApplicationInfo.FLAG_SYSTEM, file("s.apk"));
        install("u.beta", "Beta", 0, file("beta.apk"), file("beta_1.apk"));
        install("u.alpha", "alpha", 0, file("a.apk"));
        install("u.none", "None", 0, null);
        List<Map<String, Object>> listed = listedApps();
        // u.none, with no source path, is left out; the user apps come first and the system app
        // s.aaa last.
        assertEquals(asList("u.alpha false", "u.beta false", pkg + " false", "s.aaa true"), names(listed));
        // apkSize 18 is base and split together, 8 + 10 bytes.
        assertEquals(Map.of("appName", "Beta", "packageName", "u.beta", "apkPath", file("beta.apk"), "apkSize", 18,
                "isSystem", false, "hasSplits", true), listed.get(1));
    }

    @Test
    public void getInstalledAppsTakesTheLauncherAppsWhenTheyAreMore() throws Exception {
        // l.two is added twice but listed once, and l.one comes before it.
        for (String name : new String[]{"l.two", "l.one", "l.two"}) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.applicationInfo = app(name, name, 0, file(name + ".apk"));
            shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        }
        assertEquals(asList(pkg + " false", "l.one false", "l.two false"), names(listedApps()));
    }

    @Test
    @Config(shadows = FailingPackageManager.class)
    public void getInstalledAppsAnswersAppListErrorWhenThePackageManagerFails() {
        // The error carries the exception's message and null details.
        assertEquals(asList("error", "APP_LIST_ERROR", "no list", null), apps("getInstalledApps", null, null));
    }

    @Test
    public void getAppIconIsA48PxPngOrNullForAnUnknownPackage() {
        shadowOf(pm).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
        byte[] png = Base64.decode((String) apps("getAppIcon", "packageName", pkg).get(1), Base64.NO_WRAP);
        Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        // A pixel in the far corner is red, so the drawable covered the whole 48 x 48 bitmap; an
        // unknown package answers success with null, not an error.
        assertEquals(asList(48, 48, Color.RED), asList(icon.getWidth(), icon.getHeight(), icon.getPixel(47, 47)));
        assertEquals(asList("success", null), apps("getAppIcon", "packageName", "nope"));
    }

    @Test
    public void packageXapkStoresTheApksAndDeflatesIconAndManifest() throws Exception {
        install("u.beta", "Beta", 0, file("beta.apk"), file("split_x.apk"));
        String path = (String) apps("packageXapk", "packageName", "u.beta").get(1);
        assertEquals(activity.getCacheDir() + "/_xapk_out/u.beta.xapk", path);
        try (ZipFile zip = new ZipFile(path)) {
            List<String> entries = new ArrayList<>();
            zip.stream().forEach(e -> entries.add(e.getName() + " " + e.getMethod()));
            // Method 0 is STORED and 8 DEFLATED: the APKs are stored under base.apk and their own
            // split names, while icon and manifest are compressed.
            assertEquals(asList("base.apk 0", "split_x.apk 0", "icon.png 8", "manifest.json 8"), entries);
            assertEquals("beta.apk", text(zip, "base.apk"));
            // The icon inside the archive is 96 px wide, unlike the 48 px getAppIcon answer.
            assertEquals(96, BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry("icon.png"))).getWidth());
            // splitCount counts every APK, base included: 2 here.
            assertEquals(Map.of("packageName", "u.beta", "appName", "Beta", "splitCount", 2),
                    Dart.fromJson(new JSONObject(text(zip, "manifest.json"))));
        }
        // An unknown package gives XAPK_ERROR with the package name as message.
        assertEquals(asList("error", "XAPK_ERROR", "nope", null), apps("packageXapk", "packageName", "nope"));
    }

    String text(ZipFile zip, String entry) throws IOException {
        return new String(zip.getInputStream(zip.getEntry(entry)).readAllBytes());
    }

    String xapk(String... names) throws Exception {
        File f = new File(activity.getCacheDir(), "in.xapk");
        // Each entry's content is its own name, so the session buffers can be compared by name.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
            }
        }
        return f.getPath();
    }

    /** The last install session, as recorded. */
    RecordingSession lastSession() throws IOException {
        List<SessionInfo> sessions = pm.getPackageInstaller().getAllSessions();
        // Shadow.extract returns the RecordingSession behind the reopened session.
        return Shadow.extract(pm.getPackageInstaller().openSession(sessions.get(sessions.size() - 1).getSessionId()));
    }

    @Test
    public void installXapkWritesTheApksIntoASessionAndCommitsIt() throws Exception {
        String path = xapk("a/base.apk", "split.apk", "icon.png");
        // Without the install permission the call fails with NEED_PERMISSION before any session is
        // opened.
        assertEquals(asList("error", "XAPK_INSTALL_ERROR", "NEED_PERMISSION", null), apps("installXapk", "path", path));
        allowInstalls(true);
        assertEquals(asList("success", true), apps("installXapk", "path", path));
        assertEquals(1, pm.getPackageInstaller().getAllSessions().size());
        // a/base.apk is written as base.apk, its folder dropped, and icon.png is not written
        // because only APKs go into the session.
        assertEquals("{base.apk=a/base.apk, split.apk=split.apk}", lastSession().written.toString());
        assertEquals(1, lastSession().commits.size());
        // An archive holding no APK fails with the same error code.
        assertEquals(asList("error", "XAPK_INSTALL_ERROR"), apps("installXapk", "path", xapk("icon.png")).subList(0, 2));
    }

    /** Installs an archive; the status sender its session was committed with. */
    IntentSender installSession() throws Exception {
        allowInstalls(true);
        apps("installXapk", "path", xapk("base.apk"));
        return lastSession().commits.get(0);
    }

    /** The last message to Dart and the count, once the status arrived. */
    String status(IntentSender sender, int status, Intent extras) throws Exception {
        // sendIntent delivers the status to the receiver the sender was made for; idle() then runs
        // any work posted to the main thread.
        sender.sendIntent(activity, 0, extras.putExtra(EXTRA_STATUS, status), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        List<Object[]> sent = dart.messenger.sentToDart;
        // Index 1 of each sent entry is the MethodCall; null means nothing reached Dart.
        return sent.isEmpty() ? null : ((MethodCall) sent.get(sent.size() - 1)[1]).arguments + " " + sent.size();
    }

    @Test
    public void statusReceiverConfirmsThenReportsTheOutcomeOnce() throws Exception {
        IntentSender sender = installSession();
        // A pending user action sends nothing to Dart; it starts the confirm intent with
        // FLAG_ACTIVITY_NEW_TASK, the 0x10000000 in the URI.
        assertEquals(null, status(sender, STATUS_PENDING_USER_ACTION, new Intent().putExtra(Intent.EXTRA_INTENT, new Intent("CONFIRM"))));
        assertEquals("#Intent;action=CONFIRM;launchFlags=0x10000000;end", started());
        String failed = "{success=false, message=boom} 1";
        assertEquals(failed, status(sender, STATUS_FAILURE, new Intent().putExtra(EXTRA_STATUS_MESSAGE, "boom")));
        // After the failure the receiver is unregistered, so a later success on the same sender
        // sends nothing more and the count stays 1.
        assertEquals(failed, status(sender, STATUS_SUCCESS, new Intent()));
        // A new session registers its own receiver, whose success is the second message.
        assertEquals("{success=true} 2", status(installSession(), STATUS_SUCCESS, new Intent()));
    }

    @Test
    public void installApkViewsAProviderUriThatServesTheApkAndRefusesOtherFolders() throws Exception {
        new File(activity.getCacheDir(), "downloads").mkdir();
        assertEquals(asList("success", true), apps("installApk", "path", file("downloads/My App.apk")));
        Intent view = shadowOf(activity).getNextStartedActivity();
        // The space is encoded as %20, and 0x10000001 is FLAG_ACTIVITY_NEW_TASK with
        // FLAG_GRANT_READ_URI_PERMISSION, letting the installer read the URI.
        assertEquals("content://" + pkg + ".fileprovider/cache/downloads/My%20App.apk#Intent;"
                + "type=application/vnd.android.package-archive;launchFlags=0x10000001;end", view.toUri(0));
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            // Reading the URI yields the file's bytes, which are its relative name.
            assertEquals("downloads/My App.apk", new String(in.readAllBytes()));
        }
        // A path outside the provider's cache folders answers INSTALL_ERROR.
        assertEquals("INSTALL_ERROR", apps("installApk", "path", "/tmp/x.apk").get(1));
    }

    @Test
    public void canInstallPackagesAndOpenInstallSettings() {
        allowInstalls(true);
        assertEquals(asList("success", true), apps("canInstallPackages", null, null));
        assertEquals(asList("success", true), apps("openInstallSettings", null, null));
        // The settings intent names this package through a package: URI.
        assertEquals("package:" + pkg + "#Intent;action=android.settings.MANAGE_UNKNOWN_APP_SOURCES;launchFlags=0x10000000;end", started());
    }
}
