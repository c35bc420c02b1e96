// Stand-in for the ads SDK's bundled string splitter (Guava's Splitter): C is its strategy.
package com.google.android.gms.internal.ads;

public final class mq {
    public final gu C;

    public mq(gu strategy) {
        this.C = strategy;
    }
}
