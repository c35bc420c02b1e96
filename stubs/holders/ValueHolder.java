// Stand-in for a library's value holder: one object kept for later use.
package holders;

public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
