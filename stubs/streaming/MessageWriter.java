// Stand-in for the RTSP client's message channel sender: writes each message to the connection's output.
package streaming;

import app.rtsp.runner.RtspTask;

import com.google.common.base.Joiner;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class MessageWriter {
    public final OutputStream output;

    public MessageWriter(OutputStream output) {
        this.output = output;
    }

    /** Joins the lines with CRLF and writes them (RtspTask case 26, run at once). */
    public void send(List<?> lines) {
        byte[] bytes = Joiner.on(RtspParsing.LINE_SEPARATOR).join(lines).getBytes(StandardCharsets.UTF_8);
        new RtspTask(this, bytes, lines).run();
    }
}
