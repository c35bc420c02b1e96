// Stand-in for the splitter's fixed-length strategy: cuts text into chunks of at most length characters.
package com.google.android.gms.internal.ads;

public final class gu {
    public final int length;

    public gu(int length) {
        this.length = length;
    }

    public fu a(mq splitter, CharSequence text) {
        return new fu(text, length);
    }
}
