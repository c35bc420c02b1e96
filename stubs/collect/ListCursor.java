// Stand-in for the media library's read-only iterator.
package collect;

import java.util.Collection;
import java.util.Iterator;

public final class ListCursor implements Iterator<Object> {
    private final Iterator<?> items;

    public ListCursor(Collection<?> items) {
        this.items = items.iterator();
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public Object next() {
        return items.next();
    }
}
