// Stand-in for the ads SDK's context provider.
package com.google.android.gms.internal.ads;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
