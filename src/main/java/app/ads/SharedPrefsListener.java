/*
 * Watches one named preferences file for SharedPrefsRegistry and invalidates the shared settings
 * cache when a changed key is one that some registered PrefKeySet lists for that file.
 */
package app.ads;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import runtime.AdsRuntime;

public final class SharedPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final SharedPrefsRegistry registry;
    public final String prefsName;

    public SharedPrefsListener(SharedPrefsRegistry registry, String prefsName) {
        this.registry = registry;
        this.prefsName = prefsName;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        SharedPrefsRegistry registry = this.registry;
        // Locks the registry, the same monitor registerListeners holds while appending entries, so
        // the list is not changed during the loop. Each matching entry invalidates again, so
        // duplicate entries cause repeated invalidation.
        synchronized (registry) {
            ArrayList entries = registry.prefsEntries;
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                PrefKeySet prefKeySet = (PrefKeySet) entries.get(i);
                String prefsName = this.prefsName;
                HashMap map = prefKeySet.keysByPrefs;
                if (map.containsKey(prefsName) && ((Set) map.get(prefsName)).contains(key)) {
                    AdsRuntime.INSTANCE.appState.getSettingsCache().invalidate(false);
                }
            }
        }
    }
}
