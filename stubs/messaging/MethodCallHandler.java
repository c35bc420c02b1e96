// Stand-in for Flutter's MethodCallHandler: answers one method call through its result.
package messaging;

import app.callback.ResultCallback;

public interface MethodCallHandler {
    void onMethodCall(ResultCallback result, MethodCall call);
}
