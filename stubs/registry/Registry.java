// Stand-in for Firebase's app registry: the live apps by name.
package registry;

import apps.NamedApp;

import java.util.HashMap;

public final class Registry {
    public static final HashMap<String, NamedApp> INSTANCES = new HashMap<>();
}
