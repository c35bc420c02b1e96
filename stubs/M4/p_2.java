// Stand-in for Flutter's MethodCallHandler: answers one method call through its result.
package M4;

import app.callback.ResultCallback;

public interface p_2 {
    void f(ResultCallback result, o_2 call);
}
