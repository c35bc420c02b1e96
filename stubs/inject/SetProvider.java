// Stand-in for Firebase's LazySet: collects its providers' values once the set exists.
package inject;

import providers.ValueProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SetProvider {
    /** Null until the set is resolved; providers arriving before that wait in providers. */
    public Set<Object> values;
    public final List<ValueProvider> providers = new ArrayList<>();
}
