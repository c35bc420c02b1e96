// Stand-in for the ads SDK's settings: the watched preference value and the parser of the prefs-keys flag.
package app.ads;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdSettings {
    /** The watched preference's current value, set by ConfigChangeListener. */
    public final AtomicReference<String> prefValue = new AtomicReference<>();

    /** A JSON object of preferences file name to array of keys; invalid JSON gives an empty map. */
    public static HashMap<String, Set<String>> parsePrefKeys(String json) {
        HashMap<String, Set<String>> map = new HashMap<>();
        try {
            JSONObject files = new JSONObject(json);
            for (Iterator<String> names = files.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray keys = files.getJSONArray(name);
                Set<String> set = new HashSet<>();
                for (int i = 0; i < keys.length(); i++) {
                    set.add(keys.getString(i));
                }
                map.put(name, set);
            }
        } catch (JSONException e) {
            return new HashMap<>();
        }
        return map;
    }
}
