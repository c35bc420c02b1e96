/*
 * Answers method calls for three channels, chosen by the kind fixed at construction. Kind 0 serves
 * picking, thumbnails, reopen and pruning of the UriResolver file cache; kind 1 serves app icons,
 * the installed-app list and APK or XAPK installs; any other kind hands over the activity's
 * pending share and clears it. Slow work runs on new AppWorker, PendingCallback or RtspTask
 * threads that receive the result to answer. The two picker calls store the result in the
 * activity's pendingPickResult and return without answering it.
 */
package app.files;

import messaging.MethodCall;
import messaging.MethodCallHandler;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.idroplink.client.MainActivity;

import app.callback.ResultCallback;

import app.rtsp.runner.RtspTask;

import app.webview.PendingCallback;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Method-call handler for MainActivity's platform channels; {@code kind} selects which
 * channel's calls are served (picking/thumbnails, app installs, or pending shares).
 */
public final class MethodCallDispatcher implements MethodCallHandler {
    /**
     * Fixed per instance: 0 selects the files channel, 1 the apps channel, and any other value the
     * pending-share channel.
     */
    public final int kind;
    public final MainActivity activity;

    public MethodCallDispatcher(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Each branch answers through result, hands result to a background worker, or parks it in
     * pendingPickResult; names that match no case, including a null method name, get
     * notImplemented.
     */
    @Override
    public final void onMethodCall(ResultCallback result, MethodCall call) {
        // Starts true, so canInstallPackages reports true below API 26, where the permission query
        // is skipped.
        boolean allowInstalls = true;
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                // A null call throws here before any dispatch.
                Intrinsics.checkNotNullParameter(call, "call");
                String filesMethod = call.method;
                if (filesMethod != null) {
                    // Dispatch is on hashCode first, and each case re-checks equals, so a
                    // colliding name breaks out to result.notImplemented() below.
                    switch (filesMethod.hashCode()) {
                        case -934550787:
                            if (filesMethod.equals("reopen")) {
                                String uriString = (String) call.argument("uri");
                                // A missing uri argument becomes an empty string rather than null,
                                // and AppWorker kind 0 answers the result from its own thread.
                                if (uriString == null) uriString = "";
                                new Thread(new AppWorker(activity, uriString, result, 0)).start();
                                return;
                            }
                            break;
                        case -934416123:
                            if (filesMethod.equals("retain")) {
                                UriResolver resolver = UriResolver.INSTANCE;
                                List<String> paths = (List<String>) call.argument("paths");
                                // A missing paths argument means an empty retain set, so every
                                // cached entry is closed and removed.
                                if (paths == null) paths = CollectionsKt.emptyList();
                                // Converted to a set so each cache entry's path check is a lookup,
                                // not a list scan.
                                Set retainSet = CollectionsKt.toSet(paths);
                                // Close and drop every cached file whose path is not retained.
                                synchronized (resolver) {
                                    // The lock on the UriResolver instance guards cacheEntries,
                                    // and iterator.remove deletes entries during the walk without
                                    // a ConcurrentModificationException.
                                    Iterator iterator = UriResolver.cacheEntries.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry entry = (Map.Entry) iterator.next();
                                        if (!retainSet.contains(((SharedFile) entry.getValue()).path)) {
                                            try {
                                                ((SharedFile) entry.getValue()).descriptor.close();
                                            } catch (Exception e) {
                                            }
                                            // The entry is removed even when close threw, because
                                            // the catch above swallows the failure.
                                            iterator.remove();
                                        }
                                    }
                                }
                                result.success(null);
                                return;
                            }
                            break;
                        case 3440673:
                            if (!filesMethod.equals("pick")) break;
                            // pendingPickResult is shared with pickDocuments, so an open picker of
                            // either kind makes both calls fail with PICK_BUSY.
                            if (activity.pendingPickResult != null) {
                                result.error(null, "PICK_BUSY", "picker already open");
                                return;
                            }
                            // Stored before the intent is built, so the call stays pending; this
                            // method never answers it.
                            activity.pendingPickResult = result;
                            int max = activity.pickMediaContract.maxItems;
                            Intent pickIntent;
                            // Picker fallback order: the platform photo picker (API 33+, or API
                            // 30+ when SdkExtensions.getExtensionVersion(30) is at least 2), then the androidx picker activity,
                            // then the Play services picker, then OPEN_DOCUMENT.
                            if (Build.VERSION.SDK_INT >= 33 || (Build.VERSION.SDK_INT >= 30 && SdkExtensions.getExtensionVersion(30) >= 2)) {
                                pickIntent = new Intent("android.provider.action.PICK_IMAGES");
                                pickIntent.setType(null);
                                // On the platform picker the requested maximum may not exceed
                                // MediaStore.getPickImagesMaxLimit(); a larger value throws out of
                                // onMethodCall.
                                if (max > MediaStore.getPickImagesMaxLimit()) {
                                    throw new IllegalArgumentException("Max items must be less or equals MediaStore.getPickImagesMaxLimit()");
                                }
                                pickIntent.putExtra("android.provider.extra.PICK_IMAGES_MAX", max);
                            } else if (activity.getPackageManager().resolveActivity(new Intent("androidx.activity.result.contract.action.PICK_IMAGES"), PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY) != null) {
                                ResolveInfo picker = activity.getPackageManager().resolveActivity(new Intent("androidx.activity.result.contract.action.PICK_IMAGES"), PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY);
                                if (picker == null) {
                                    throw new IllegalStateException("Required value was null.");
                                }
                                ActivityInfo pickerActivity = picker.activityInfo;
                                pickIntent = new Intent("androidx.activity.result.contract.action.PICK_IMAGES");
                                // Setting the class name makes the intent explicit, so it starts
                                // exactly the picker activity that was resolved.
                                pickIntent.setClassName(pickerActivity.applicationInfo.packageName, pickerActivity.name);
                                pickIntent.setType(null);
                                pickIntent.putExtra("androidx.activity.result.contract.extra.PICK_IMAGES_MAX", max);
                            } else if (activity.getPackageManager().resolveActivity(new Intent("com.google.android.gms.provider.action.PICK_IMAGES"), PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY) != null) {
                                ResolveInfo gmsPicker = activity.getPackageManager().resolveActivity(new Intent("com.google.android.gms.provider.action.PICK_IMAGES"), PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY);
                                if (gmsPicker == null) {
                                    throw new IllegalStateException("Required value was null.");
                                }
                                ActivityInfo gmsPickerActivity = gmsPicker.activityInfo;
                                pickIntent = new Intent("com.google.android.gms.provider.action.PICK_IMAGES");
                                pickIntent.setClassName(gmsPickerActivity.applicationInfo.packageName, gmsPickerActivity.name);
                                pickIntent.putExtra("com.google.android.gms.provider.extra.PICK_IMAGES_MAX", max);
                            } else {
                                pickIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
                                pickIntent.setType(null);
                                pickIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                                if (pickIntent.getType() == null) {
                                    pickIntent.setType("*/*");
                                    pickIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"});
                                }
                            }
                            // The request code tells this result apart from the pickDocuments
                            // result, which uses pickDocumentsRequestCode.
                            activity.startActivityForResult(pickIntent, activity.pickMediaRequestCode);
                            return;
                        case 110342614:
                            if (!filesMethod.equals("thumb")) break;
                            // uri is passed on as is, even if null; only path and size get
                            // defaults.
                            String thumbUri = (String) call.argument("uri");
                            String cacheId = (String) call.argument("path");
                            if (cacheId == null) cacheId = "";
                            Integer targetSize = (Integer) call.argument("size");
                            // Without a size argument the thumbnail target is 240; with size 96 it
                            // is 96.
                            int size = targetSize != null ? targetSize.intValue() : 240;
                            new Thread(new PendingCallback(size, thumbUri, activity, cacheId, result)).start();
                            return;
                        case -536705129:
                            if (filesMethod.equals("pickDocuments")) {
                                if (activity.pendingPickResult != null) {
                                    result.error(null, "PICK_BUSY", "picker already open");
                                    return;
                                }
                                activity.pendingPickResult = result;
                                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                                intent.addCategory("android.intent.category.OPENABLE");
                                intent.setType("*/*");
                                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                                try {
                                    activity.startActivityForResult(intent, activity.pickDocumentsRequestCode);
                                    return;
                                } catch (Exception e) {
                                    // Clearing the pending slot when the launch fails keeps later
                                    // pick calls from being refused as PICK_BUSY.
                                    activity.pendingPickResult = null;
                                    result.error(null, "NO_PICKER", e.getMessage());
                                    return;
                                }
                            }
                            break;
                    }
                }
                // Reached for a null method name, an unknown name, or a name whose hash matched a
                // case but whose text did not.
                result.notImplemented();
                return;
            case 1:
                MainActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(call, "call");
                String appsMethod = call.method;
                if (appsMethod != null) {
                    // Shared fallback for getAppIcon, installApk, packageXapk and installXapk: a
                    // missing argument is sent to the worker or file as an empty string.
                    String argument = "";
                    switch (appsMethod.hashCode()) {
                        case -1703055564:
                            if (!appsMethod.equals("openInstallSettings")) break;
                            // Below API 26 no settings screen opens, yet the call still reports
                            // true.
                            if (Build.VERSION.SDK_INT >= 26) {
                                Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                                settingsIntent.setData(Uri.parse("package:" + activity2.getPackageName()));
                                // NEW_TASK allows the settings screen to start as its own task.
                                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity2.startActivity(settingsIntent);
                            }
                            result.success(Boolean.TRUE);
                            return;
                        case 114012600:
                            if (!appsMethod.equals("canInstallPackages")) break;
                            if (Build.VERSION.SDK_INT >= 26) {
                                allowInstalls = activity2.getPackageManager().canRequestPackageInstalls();
                            }
                            result.success(allowInstalls);
                            return;
                        case 242576900:
                            if (!appsMethod.equals("getAppIcon")) break;
                            String iconPackage = (String) call.argument("packageName");
                            if (iconPackage != null) argument = iconPackage;
                            // AppWorker kind 1 loads the icon; kinds 2 and 3 below package and
                            // install XAPKs, and each worker answers the result.
                            new Thread(new AppWorker(activity2, argument, result, 1)).start();
                            return;
                        case 900412033:
                            if (!appsMethod.equals("installApk")) break;
                            String apkPath = (String) call.argument("path");
                            if (apkPath != null) argument = apkPath;
                            try {
                                // The authority is the package name plus .fileprovider;
                                // FileProvider throws IllegalArgumentException when the file lies
                                // outside its configured paths, and that ends in INSTALL_ERROR.
                                Uri apkUri = FileProvider.getUriForFile(activity2, activity2.getPackageName() + ".fileprovider", new File(argument));
                                Intent install = new Intent("android.intent.action.VIEW");
                                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                // The read grant lets the installer read the content URI.
                                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity2.startActivity(install);
                                result.success(Boolean.TRUE);
                                return;
                            } catch (Exception e) {
                                result.error(null, "INSTALL_ERROR", e.getMessage());
                                return;
                            }
                        case 909057034:
                            if (!appsMethod.equals("packageXapk")) break;
                            String pkgXapk = (String) call.argument("packageName");
                            if (pkgXapk != null) argument = pkgXapk;
                            new Thread(new AppWorker(activity2, argument, result, 2)).start();
                            return;
                        case 2004739414:
                            if (!appsMethod.equals("getInstalledApps")) break;
                            // The app list is built on a new thread by RtspTask, whose integer
                            // argument selects its task, and it answers the result.
                            new Thread(new RtspTask(activity2, result, 15)).start();
                            return;
                        case 2143640287:
                            if (!appsMethod.equals("installXapk")) break;
                            String xapkPath = (String) call.argument("path");
                            if (xapkPath != null) argument = xapkPath;
                            new Thread(new AppWorker(activity2, argument, result, 3)).start();
                            return;
                    }
                }
                result.notImplemented();
                return;
            default:
                MainActivity activity3 = this.activity;
                Intrinsics.checkNotNullParameter(call, "call");
                // areEqual tolerates a null method name; the share is returned and then cleared,
                // so a second takePending gets null until a new share arrives.
                if (Intrinsics.areEqual(call.method, "takePending")) {
                    result.success(activity3.pendingShare);
                    activity3.pendingShare = null;
                } else {
                    result.notImplemented();
                }
                return;
        }
    }
}
