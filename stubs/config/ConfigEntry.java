// Stand-in for a data-collection config entry: whether measurement collection is enabled.
package config;

public final class ConfigEntry {
    public final Settings settings;

    public ConfigEntry(boolean enabled) {
        settings = new Settings(enabled);
    }

    public static final class Settings {
        public final boolean enabled;

        Settings(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
