package app.files;

import android.content.Context;

import app.idroplink.client.MainActivity;

public final class ActivityContextHolder {
    public final Context appContext;

    public ActivityContextHolder(MainActivity activity) {
        o5.h_2.e(activity, "context");
        this.appContext = activity;
    }
}
