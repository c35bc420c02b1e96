// Stand-in for the media library's immutable-list builder.
package collect;

import java.util.ArrayList;
import java.util.List;

public final class FrozenListBuilder {
    private final List<Object> items;

    public FrozenListBuilder(int capacity) {
        items = new ArrayList<>(capacity);
    }

    public FrozenListBuilder add(Object item) {
        items.add(item);
        return this;
    }

    public ArrayFrozenList build() {
        return new ArrayFrozenList(items.toArray());
    }
}
