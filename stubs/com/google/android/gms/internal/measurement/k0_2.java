// Stand-in for Play measurement's task that turns measurement collection on or off.
package com.google.android.gms.internal.measurement;

public final class k0_2 implements Runnable {
    private final o0_2 measurement;
    private final boolean enabled;

    public k0_2(o0_2 measurement, boolean enabled) {
        this.measurement = measurement;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        measurement.collectionEnabled = enabled;
    }
}
