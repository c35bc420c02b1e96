// Stand-in for the splitter's iterator: the chunks of at most length characters, in order.
package com.google.android.gms.internal.ads;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class fu implements Iterator<String> {
    private final CharSequence text;
    private final int length;
    private int start;

    public fu(CharSequence text, int length) {
        this.text = text;
        this.length = length;
    }

    @Override
    public boolean hasNext() {
        return start < text.length();
    }

    @Override
    public String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int end = Math.min(start + length, text.length());
        String chunk = text.subSequence(start, end).toString();
        start = end;
        return chunk;
    }
}
