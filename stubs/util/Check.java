// Stand-in for the media library's precondition checks.
package util;

public final class Check {
    public static void argument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void state(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
