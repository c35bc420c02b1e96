// Stand-in for Firebase's deferred handler: what a LazyProvider holds until its provider arrives.
package inject;

public final class Deferred {
}
