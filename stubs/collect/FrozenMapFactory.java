// Stand-in for the media library's immutable-map factory.
package collect;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FrozenMapFactory {
    /** A read-only map of the first n pairs in keysAndValues (key, value, key, ...); builder is unused. */
    public static Map<Object, Object> fromPairs(int n, Object[] keysAndValues, Object builder) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < 2 * n; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return Collections.unmodifiableMap(map);
    }
}
