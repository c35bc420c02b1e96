// Stand-in for an ads SDK service bound to a context.
package services;

import android.content.Context;

public final class ContextService {
    public final Context context;

    public ContextService(Context context) {
        this.context = context;
    }
}
