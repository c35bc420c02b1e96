// Stand-in for the RTSP client's session timing (the Range header).
package streaming;

import mediacore.ParseFailure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RangeHeader {
    public static final RangeHeader DEFAULT = new RangeHeader(0);
    private static final Pattern NPT = Pattern.compile("npt[:=]([.\\d]+|now)\\s?-\\s?[.\\d]*");

    /** The start in ms. */
    public final long start;

    private RangeHeader(long start) {
        this.start = start;
    }

    /** Parses "npt=START-[END]" with START in seconds or "now" (0). */
    public static RangeHeader parse(String value) throws ParseFailure {
        Matcher matcher = NPT.matcher(value);
        if (!matcher.matches()) {
            throw ParseFailure.malformed("Invalid Range: " + value, null);
        }
        String start = matcher.group(1);
        return new RangeHeader(start.equals("now") ? 0 : Math.round(Double.parseDouble(start) * 1000));
    }
}
