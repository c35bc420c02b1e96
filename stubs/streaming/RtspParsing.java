// Stand-in for the RTSP client's message utilities: line patterns, methods, Session, auth and user info.
package streaming;

import android.net.Uri;

import mediacore.ParseFailure;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses and builds RTSP message parts: method names map to their position in a fixed list plus
 * one, a Public header becomes those numbers, and a Session value yields its id and a timeout
 * converted from seconds to milliseconds. parseAuthHeader turns a WWW-Authenticate challenge into
 * an Auth, which then gives a Basic or Digest Authorization value from the "user:password" that
 * parseUserInfo reads off a URI, while stripUserInfo gives the URI without it.
 */
public final class RtspParsing {
    public static final Pattern STATUS_LINE = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final Pattern REQUEST_LINE = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");
    public static final String LINE_SEPARATOR = "\r\n";
    private static final List<String> METHODS = Arrays.asList("ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS",
        "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN");
    private static final Pattern SESSION = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d{1,9}))?");

    /** The method's number (alphabetical, from 1); an unknown name is an IllegalArgumentException. */
    public static int parseMethod(String name) {
        int index = METHODS.indexOf(name);
        if (index < 0) {
            throw new IllegalArgumentException(name);
        }
        return index + 1;
    }

    public static String methodName(int method) {
        return METHODS.get(method - 1);
    }

    /** The methods of a Public header, e.g. "OPTIONS, DESCRIBE"; none when it is null. */
    public static List<Integer> parsePublicMethods(String header) {
        List<Integer> methods = new ArrayList<>();
        for (String name : header == null ? new String[0] : header.split(",")) {
            methods.add(parseMethod(name.trim()));
        }
        return methods;
    }

    /** Parses "id[;timeout=SECONDS]", keeping the timeout in ms (60 s when absent). */
    public static RtspSessionHeader parseSession(String value) throws ParseFailure {
        Matcher matcher = SESSION.matcher(value);
        if (!matcher.matches()) {
            throw ParseFailure.malformed("Invalid Session: " + value, null);
        }
        String timeout = matcher.group(2);
        return new RtspSessionHeader(matcher.group(1), timeout == null ? 60000 : Long.parseLong(timeout) * 1000);
    }

    public static Auth parseAuthHeader(String value) throws ParseFailure {
        Auth auth = new Auth(value.startsWith("Digest ") ? 2 : value.startsWith("Basic ") ? 1 : 0, value);
        if (auth.scheme == 0 || auth.realm == null || (auth.scheme == 2 && auth.nonce == null)) {
            throw ParseFailure.malformed("Invalid WWW-Authenticate: " + value, null);
        }
        return auth;
    }

    /** The URI without its user info. */
    public static Uri stripUserInfo(Uri uri) {
        String authority = uri.getEncodedAuthority();
        return uri.getUserInfo() == null ? uri
            : uri.buildUpon().encodedAuthority(authority.substring(authority.indexOf('@') + 1)).build();
    }

    /** The URI's "user:password", or null. */
    public static String parseUserInfo(Uri uri) {
        String userInfo = uri.getUserInfo();
        return userInfo != null && userInfo.contains(":") ? userInfo : null;
    }

    /** A WWW-Authenticate challenge: scheme 1 Basic or 2 Digest. */
    public static final class Auth {
        public final int scheme;
        private final String realm;
        private final String nonce;
        private final String opaque;

        Auth(int scheme, String header) {
            this.scheme = scheme;
            realm = attribute(header, "realm");
            nonce = attribute(header, "nonce");
            opaque = attribute(header, "opaque");
        }

        private static String attribute(String header, String name) {
            Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(header);
            return matcher.find() ? matcher.group(1) : null;
        }

        /** The Authorization value for a request of method to uri from "user:password". */
        public String header(String credentials, Uri uri, int method) {
            if (scheme == 1) {
                return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
            }
            String user = credentials.substring(0, credentials.indexOf(':'));
            String ha1 = md5(user + ":" + realm + credentials.substring(user.length()));
            String response = md5(ha1 + ":" + nonce + ":" + md5(methodName(method) + ":" + uri));
            return "Digest username=\"" + user + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + uri
                + "\", response=\"" + response + "\"" + (opaque == null ? "" : ", opaque=\"" + opaque + "\"");
        }

        private static String md5(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
                return String.format("%032x", new BigInteger(1, digest));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
