// Stand-in for Firebase's Provider: supplies one value.
package providers;

public interface ValueProvider {
    Object get();
}
