// Stand-in for the RTSP client's session description (SDP) parser.
package streaming;

import collect.HeaderMultimap;

import mediacore.ParseFailure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SdpParser {
    private static final Pattern LINE = Pattern.compile("([a-z])=\\s?(.+)");

    /** The "type=value" lines of body as values by type, e.g. "v=0" gives v: [0]; empty lines are skipped. */
    public static HeaderMultimap parse(String body) throws ParseFailure {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        for (String line : body.split("\r?\n")) {
            if (line.isEmpty()) {
                continue;
            }
            Matcher matcher = LINE.matcher(line);
            if (!matcher.matches()) {
                throw ParseFailure.malformed("Malformed SDP line: " + line, null);
            }
            fields.computeIfAbsent(matcher.group(1), k -> new ArrayList<>()).add(matcher.group(2));
        }
        return new HeaderMultimap(fields);
    }
}
