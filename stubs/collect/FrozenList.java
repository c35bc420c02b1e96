// Stand-in for the media library's immutable list: a read-only list over java.util.
package collect;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;

public abstract class FrozenList extends AbstractList<Object> {
    /** A cursor with nothing to read. */
    public static final ListCursor EMPTY_CURSOR = new ListCursor(Collections.emptyList());

    /** The items as a read-only list (a copy unless they already are one). */
    public static FrozenList copyOf(Collection<?> items) {
        return items instanceof FrozenList ? (FrozenList) items : new ArrayFrozenList(items.toArray());
    }
}
