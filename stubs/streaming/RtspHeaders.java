// Stand-in for the RTSP client's message headers: names in standard spelling, each with its values.
package streaming;

import builders.HeadersBuilder;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;

public final class RtspHeaders {
    private static final String[] NAMES = {"Accept", "Authorization", "Content-Length", "Content-Type", "CSeq",
        "Location", "Public", "Range", "RTP-Info", "Session", "Transport", "User-Agent", "WWW-Authenticate"};

    public final ImmutableListMultimap<String, String> values;

    public RtspHeaders(HeadersBuilder builder) {
        ImmutableListMultimap.Builder<String, String> values = ImmutableListMultimap.builder();
        builder.fields.forEach(values::putAll);
        this.values = values.build();
    }

    /** The last value of the named header (any case), or null. */
    public String get(String name) {
        ImmutableList<String> all = values.get(canonicalName(name));
        return all.isEmpty() ? null : all.get(all.size() - 1);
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
