// Stand-in for the ads SDK's provider interface: get() makes the value.
package com.google.android.gms.internal.ads;

public interface InstanceProvider {
    Object get();
}
