// Stand-in for the RTSP client's header builder (R8-merged: also carries the playlist session as owner).
package builders;

import streaming.RtspHeaders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HeadersBuilder {
    public final Object owner;
    /** Values by standard header name, in insertion order. */
    public final Map<String, List<String>> fields = new LinkedHashMap<>();

    public HeadersBuilder(Object owner) {
        this.owner = owner;
    }

    public HeadersBuilder(int kind) {
        this((Object) null);
    }

    public HeadersBuilder(String userAgent, int cseq, String sessionId) {
        this((Object) null);
        add("CSeq", String.valueOf(cseq));
        add("User-Agent", userAgent);
        if (sessionId != null) {
            add("Session", sessionId);
        }
    }

    public void add(String name, String value) {
        fields.computeIfAbsent(RtspHeaders.canonicalName(name.trim()), k -> new ArrayList<>()).add(value.trim());
    }

    /** Adds each "Name: value" line; one without a colon is skipped. */
    public void addLines(List<?> lines) {
        for (Object line : lines) {
            int colon = ((String) line).indexOf(':');
            if (colon > 0) {
                add(((String) line).substring(0, colon), ((String) line).substring(colon + 1));
            }
        }
    }
}
