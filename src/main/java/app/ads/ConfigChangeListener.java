/*
 * Keeps the owner's prefValue in step with one preference: each change to the observed
 * preferences, whatever key changed, re-reads the string under prefKey through PreferenceReader
 * and stores it.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.internal.measurement.PreferenceReader;

public final class ConfigChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final AdSettings owner;
    public final Context context;
    public final String prefKey;

    public ConfigChangeListener(AdSettings settings, Context ctx, String key) {
        owner = settings;
        context = ctx;
        prefKey = key;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String changedKey) {
        owner.prefValue.set(PreferenceReader.getString(context, prefKey));
    }
}
