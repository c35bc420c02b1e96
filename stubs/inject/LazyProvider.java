// Stand-in for Firebase's OptionalProvider: waits for its provider, holding a pending handler until then.
package inject;

public final class LazyProvider {
    /** The delegate before a provider arrives. */
    public static final Object UNSET = new Object();

    public Object delegate = UNSET;
    public Deferred pending;

    public LazyProvider(Deferred pending) {
        this.pending = pending;
    }
}
