package app.texture;

/** The first ordering of a list; ties are left to the caller's next rule. */
public interface PrimaryComparator {
    int compare(Object a, Object b);
}
