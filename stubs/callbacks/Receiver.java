// Stand-in for a library's value callback: receives one computed value.
package callbacks;

public interface Receiver {
    void receive(Object value);
}
