// Stand-in for the media library's immutable list multimap: keys in insertion order, each with its values.
package collect;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public final class HeaderMultimap {
    public final Entries map = new Entries();

    public HeaderMultimap(Map<String, ? extends Collection<?>> fields) {
        fields.forEach((key, values) -> map.put(key, FrozenList.copyOf(values)));
    }

    /** The values under key, empty when there are none. */
    public FrozenList get(String key) {
        return map.getOrDefault(key, ArrayFrozenList.EMPTY);
    }

    public static final class Entries extends LinkedHashMap<String, FrozenList> {
        @Override
        public Keys keySet() {
            return new Keys(super.keySet());
        }
    }

    /** A copy of the keys that hands out read-only iterators. */
    public static final class Keys extends LinkedHashSet<String> {
        Keys(Collection<String> keys) {
            super(keys);
        }

        public ListCursor unmodifiableIterator() {
            return new ListCursor(this);
        }
    }
}
