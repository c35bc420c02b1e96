// Stand-in for the ads SDK's watched key set: preference keys by preferences file name.
package app.ads;

import java.util.HashMap;
import java.util.Set;

public final class PrefKeySet {
    public final HashMap<String, Set<String>> keysByPrefs;

    public PrefKeySet(HashMap<String, Set<String>> keysByPrefs) {
        this.keysByPrefs = keysByPrefs;
    }
}
