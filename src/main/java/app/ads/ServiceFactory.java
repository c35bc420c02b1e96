package app.ads;

import com.google.android.gms.internal.ads.ContextProvider;
import com.google.android.gms.internal.ads.InstanceProvider;

import services.ContextService;

/**
 * Type 0 builds a SharedPrefsRegistry and any other value a ContextService. Each get() call makes a
 * new instance with a fresh context.
 */
public final class ServiceFactory implements InstanceProvider {

    public final int type;
    public final ContextProvider contextProvider;

    public ServiceFactory(ContextProvider contextProvider, int type) {
        this.type = type;
        this.contextProvider = contextProvider;
    }

    @Override // com.google.android.gms.internal.ads.InstanceProvider
    public final Object get() {
        switch (this.type) {
            case 0:
                return new SharedPrefsRegistry(this.contextProvider.getContext());
            default:
                return new ContextService(this.contextProvider.getContext());
        }
    }
}
