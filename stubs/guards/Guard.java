// Stand-in for a library's precondition helper.
package guards;

public final class Guard {
    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
