// Stand-in for Play measurement's SDK object: runs its tasks and keeps the collection flag they set.
package com.google.android.gms.internal.measurement;

public final class MeasurementSdk {
    /** Whether measurement collection is on; null until a task sets it. */
    public Boolean collectionEnabled;

    /** Runs a measurement task (at once here, where the SDK queues it on its worker). */
    public void runTask(Runnable task) {
        task.run();
    }
}
