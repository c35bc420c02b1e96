// Stand-in for the RTSP client's per-track timing from the RTP-Info header (parser and value in one class).
package streaming;

import android.net.Uri;

import collect.ArrayFrozenList;
import collect.FrozenListBuilder;

import mediacore.ParseFailure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RtpInfoParser {
    private static final Pattern TRACK = Pattern.compile("url=([^;]+)(?:;seq=(\\d{1,5})|;rtptime=(\\d{1,10}))+");

    public final Uri uri;
    /** The first sequence number and RTP timestamp, -1 when absent. */
    public final int sequence;
    public final long rtpTime;

    private RtpInfoParser(Uri uri, int sequence, long rtpTime) {
        this.uri = uri;
        this.sequence = sequence;
        this.rtpTime = rtpTime;
    }

    /** One track per "url=U;seq=N;rtptime=T" entry (seq or rtptime may be left out); a relative U is taken under session. */
    public static ArrayFrozenList parse(Uri session, String value) throws ParseFailure {
        FrozenListBuilder tracks = new FrozenListBuilder(2);
        for (String track : value.split(",")) {
            Matcher matcher = TRACK.matcher(track.trim());
            if (!matcher.matches()) {
                throw ParseFailure.malformed("Invalid RTP-Info: " + track, null);
            }
            Uri uri = Uri.parse(matcher.group(1));
            String seq = matcher.group(2);
            String time = matcher.group(3);
            tracks.add(new RtpInfoParser(uri.isAbsolute() ? uri : Uri.withAppendedPath(session, matcher.group(1)),
                seq == null ? -1 : Integer.parseInt(seq), time == null ? -1 : Long.parseLong(time)));
        }
        return tracks.build();
    }
}
