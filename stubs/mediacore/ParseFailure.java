// Stand-in for the media library's parser exception (malformed input).
package mediacore;

import java.io.IOException;

public final class ParseFailure extends IOException {
    private ParseFailure(String message, Throwable cause) {
        super(message, cause);
    }

    public static ParseFailure malformed(String message, Throwable cause) {
        return new ParseFailure(message, cause);
    }
}
