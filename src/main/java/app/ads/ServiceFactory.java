package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.Re;
import com.google.android.gms.internal.ads.lD;

import services.ContextService;

/**
 * Type 0 builds a SharedPrefsRegistry and any other value a ContextService. Each g() call makes a
 * new instance with a fresh context.
 */
public final class ServiceFactory implements lD {

    public final int type;
    public final Re contextProvider;

    public ServiceFactory(Re re, int i) {
        this.type = i;
        this.contextProvider = re;
    }

    @Override // com.google.android.gms.internal.ads.lD
    public final Object g() {
        switch (this.type) {
            case 0:
                Context contextA = this.contextProvider.a();
                return new SharedPrefsRegistry(contextA);
            default:
                Context contextA2 = this.contextProvider.a();
                return new ContextService(contextA2);
        }
    }
}
