// Stand-in for the RTSP client's RTP-Info header parser: the URI of each track's timing entry.
package streaming;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import mediacore.ParseFailure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RtpInfoParser {
    private static final Pattern TRACK = Pattern.compile("url=([^;]+)(?:;seq=\\d{1,5}|;rtptime=\\d{1,10})+");

    /** One URI per "url=U;seq=N;rtptime=T" entry (seq or rtptime may be left out); a relative U is taken under session. */
    public static ImmutableList<Uri> parse(Uri session, String value) throws ParseFailure {
        ImmutableList.Builder<Uri> tracks = ImmutableList.builder();
        for (String track : value.split(",")) {
            Matcher matcher = TRACK.matcher(track.trim());
            if (!matcher.matches()) {
                throw ParseFailure.malformed("Invalid RTP-Info: " + track, null);
            }
            Uri uri = Uri.parse(matcher.group(1));
            tracks.add(uri.isAbsolute() ? uri : Uri.withAppendedPath(session, matcher.group(1)));
        }
        return tracks.build();
    }
}
