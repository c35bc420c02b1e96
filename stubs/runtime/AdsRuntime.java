// Stand-in for the ads SDK's runtime singleton: its settings and app state.
package runtime;

import app.ads.AdSettings;

public final class AdsRuntime {
    public static final AdsRuntime INSTANCE = new AdsRuntime();

    public final AdSettings settings = new AdSettings();
    public final AppState appState = new AppState();
}
