// Stand-in for Play measurement's task that turns measurement collection on or off.
package com.google.android.gms.internal.measurement;

public final class SetCollectionEnabledTask implements Runnable {
    private final MeasurementSdk measurement;
    private final boolean enabled;

    public SetCollectionEnabledTask(MeasurementSdk measurement, boolean enabled) {
        this.measurement = measurement;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        measurement.collectionEnabled = enabled;
    }
}
