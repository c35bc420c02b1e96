// Stand-in for a library's value supplier: computes one value.
package util;

public interface ValueSource {
    Object compute();
}
