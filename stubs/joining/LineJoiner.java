// Stand-in for the media library's string joiner.
package joining;

import java.util.List;
import java.util.stream.Collectors;

public final class LineJoiner {
    private final String separator;

    public LineJoiner(String separator, int kind) {
        this.separator = separator;
    }

    public String join(List<?> parts) {
        return parts.stream().map(String::valueOf).collect(Collectors.joining(separator));
    }
}
