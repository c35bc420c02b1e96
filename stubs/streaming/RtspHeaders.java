// Stand-in for the RTSP client's message headers: names in standard spelling, each with its values.
package streaming;

import builders.HeadersBuilder;

import collect.FrozenList;
import collect.HeaderMultimap;

public final class RtspHeaders {
    private static final String[] NAMES = {"Accept", "Authorization", "Content-Length", "Content-Type", "CSeq",
        "Location", "Public", "Range", "RTP-Info", "Session", "Transport", "User-Agent", "WWW-Authenticate"};

    public final HeaderMultimap values;

    public RtspHeaders(HeadersBuilder builder) {
        values = new HeaderMultimap(builder.fields);
    }

    /** The last value of the named header (any case), or null. */
    public String get(String name) {
        FrozenList all = values.get(canonicalName(name));
        return all.isEmpty() ? null : (String) all.get(all.size() - 1);
    }

    /** A known header name in its standard spelling, e.g. "cseq" gives "CSeq"; others unchanged. */
    public static String canonicalName(String name) {
        for (String known : NAMES) {
            if (known.equalsIgnoreCase(name)) {
                return known;
            }
        }
        return name;
    }
}
