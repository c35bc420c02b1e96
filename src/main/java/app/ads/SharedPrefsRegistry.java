/*
 * When the listener flag is on, parses the watched-keys flag into a map from preferences file name
 * to key set. It registers one SharedPrefsListener per file name and appends the map as a
 * PrefKeySet that those listeners check on each change.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.internal.ads.FlagKeys;

import config.FlagRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;


public final class SharedPrefsRegistry {

    /**
     * Keyed by file name, so a name already here is not registered again. Holding listeners here
     * keeps them reachable, since SharedPreferences keeps only weak references to them.
     */
    public final HashMap listeners = new HashMap();
    public final ArrayList prefsEntries = new ArrayList();
    public final Context context;

    public SharedPrefsRegistry(Context context) {
        this.context = context;
    }

    public final void registerListeners() {
        FlagRegistry flagRegistry = FlagRegistry.INSTANCE;
        if (((Boolean) flagRegistry.flags.get(FlagKeys.SHARED_PREFS_LISTENER_ENABLED)).booleanValue()) {
            HashMap keysByPrefs = AdSettings.parsePrefKeys((String) flagRegistry.flags.get(FlagKeys.SHARED_PREFS_LISTENER_KEYS));
            for (String prefsName : (Set<String>) keysByPrefs.keySet()) {
                synchronized (this) {
                    if (!this.listeners.containsKey(prefsName)) {
                        // The name "__default__" selects the app's default preferences.
                        SharedPreferences prefs = Objects.equals(prefsName, "__default__") ? PreferenceManager.getDefaultSharedPreferences(this.context) : this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        SharedPrefsListener listener = new SharedPrefsListener(this, prefsName);
                        this.listeners.put(prefsName, listener);
                        prefs.registerOnSharedPreferenceChangeListener(listener);
                    }
                }
            }
            // Each call appends a new entry, even for an identical map.
            PrefKeySet prefKeySet = new PrefKeySet(keysByPrefs);
            synchronized (this) {
                this.prefsEntries.add(prefKeySet);
            }
        }
    }
}
