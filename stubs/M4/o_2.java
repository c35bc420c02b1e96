// Stand-in for Flutter's MethodCall: a method name and its arguments, passed as plain Java objects.
package M4;

import java.util.Map;

public final class o_2 {
    public final String B;
    public final Object arguments;

    public o_2(String method, Object arguments) {
        this.B = method;
        this.arguments = arguments;
    }

    /** One argument of a Map; null when there are no arguments or the key is absent. */
    public final Object m(String key) {
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
