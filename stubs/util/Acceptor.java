// Stand-in for a library's consumer: takes one value.
package util;

public interface Acceptor {
    void accept(Object value);
}
