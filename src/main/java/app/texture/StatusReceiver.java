package app.texture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import app.idroplink.client.MainActivity;
import app.rtsp.runner.RtspTask;

import java.util.Collections;

/**
 * Kind 9 follows one install session: it starts the confirmation the installer asks for, reports
 * the outcome on the install channel, and unregisters itself after a final status.
 */
public final class StatusReceiver extends BroadcastReceiver {
    public final int kind;
    public final MainActivity activity;
    public boolean finished;

    public StatusReceiver(int kind, MainActivity activity, boolean finished) {
        this.kind = kind;
        this.activity = activity;
        this.finished = finished;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The installer always fills in EXTRA_STATUS; a broadcast without it (Robolectric's
        // simulated commit sends the bare intent) tells no outcome, so the receiver stays.
        if (!intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
            return;
        }
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(confirm);
            }
            return;
        }
        if (status == PackageInstaller.STATUS_SUCCESS) {
            if (activity.installChannel != null) {
                activity.installChannel.invoke("onXapkInstallResult", Collections.singletonMap("success", Boolean.TRUE), null);
            }
        } else {
            activity.mainHandler.post(new RtspTask(activity, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE), 18));
        }
        if (!finished) {
            finished = true;
            activity.unregisterReceiver(this);
        }
    }
}
