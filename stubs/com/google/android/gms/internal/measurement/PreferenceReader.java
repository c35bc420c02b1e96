// Stand-in for Play measurement's preference reader: a key's value in the default preferences.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferenceReader {
    /** The key's current value as a String, or null when it is not set. */
    public static String getString(Context context, String key) {
        Object value = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }
}
