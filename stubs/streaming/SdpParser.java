// Stand-in for the RTSP client's session description (SDP) parser.
package streaming;

import com.google.common.collect.ImmutableListMultimap;

import mediacore.ParseFailure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SdpParser {
    private static final Pattern LINE = Pattern.compile("([a-z])=\\s?(.+)");

    /** The "type=value" lines of body as values by type, e.g. "v=0" gives v: [0]; empty lines are skipped. */
    public static ImmutableListMultimap<String, String> parse(String body) throws ParseFailure {
        ImmutableListMultimap.Builder<String, String> fields = ImmutableListMultimap.builder();
        for (String line : body.split("\r?\n")) {
            if (line.isEmpty()) {
                continue;
            }
            Matcher matcher = LINE.matcher(line);
            if (!matcher.matches()) {
                throw ParseFailure.malformed("Malformed SDP line: " + line, null);
            }
            fields.put(matcher.group(1), matcher.group(2));
        }
        return fields.build();
    }
}
