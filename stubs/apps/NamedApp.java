// Stand-in for Firebase's FirebaseApp: a named app that lives in the registry until it is deleted.
package apps;

import registry.Registry;

public final class NamedApp {
    public final String name;

    /** Creates the app and registers it under its name. */
    public NamedApp(String name) {
        this.name = name;
        Registry.INSTANCES.put(name, this);
    }

    public static NamedApp getInstance(String name) {
        NamedApp app = Registry.INSTANCES.get(name);
        if (app == null) {
            throw new IllegalStateException("No app named " + name);
        }
        return app;
    }

    public void delete() {
        Registry.INSTANCES.remove(name);
    }
}
