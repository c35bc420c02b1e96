// Stand-in for the ads SDK's provider interface: g() makes the value.
package com.google.android.gms.internal.ads;

public interface lD {
    Object g();
}
