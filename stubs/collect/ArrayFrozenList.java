// Stand-in for the media library's array-backed immutable list.
package collect;

public final class ArrayFrozenList extends FrozenList {
    public static final ArrayFrozenList EMPTY = new ArrayFrozenList(new Object[0]);

    private final Object[] items;

    ArrayFrozenList(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
