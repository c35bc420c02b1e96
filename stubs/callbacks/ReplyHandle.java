// Stand-in for the webview plugin's event callbacks (kinds 8 and 10): they take Dart's result and ignore it.
package callbacks;

public final class ReplyHandle {
    public final int kind;
    /** The last result: null before any, kotlin.Unit for success, else an app.webview.FlutterError. */
    public Object result;

    public ReplyHandle(int kind) {
        this.kind = kind;
    }

    public void accept(Object result) {
        this.result = result;
    }
}
