/*
 * Keeps the given activity as a Context in a public final field; a null activity fails Kotlin's
 * null-parameter check.
 */
package app.files;

import android.content.Context;

import app.idroplink.client.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityContextHolder {
    public final Context appContext;

    public ActivityContextHolder(MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        this.appContext = activity;
    }
}
