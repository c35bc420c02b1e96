// Stand-in for the key of a registered data-collection listener; the task only checks it is there.
package relay;

public final class Key {
}
