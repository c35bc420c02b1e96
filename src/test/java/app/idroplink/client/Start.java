package app.idroplink.client;

import messaging.MethodCall;

import java.util.Arrays;
import java.util.List;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity under Robolectric and sends each call of -Dcalls
 * ("channel method [json arguments]", separated by ';') as Dart would, then prints each reply and
 * every message the app sent to Dart. With no call it prints the channel names.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dart dart = new Dart(activity);
        String calls = System.getProperty("calls", "").trim();
        if (calls.isEmpty()) {
            System.out.println("channels: " + dart.messenger.handlers.keySet());
            return;
        }
        for (String call : calls.split(";")) {
            String[] parts = call.trim().split("\\s+", 3);
            Object arguments = parts.length > 2 ? Dart.fromJson(new JSONTokener(parts[2]).nextValue()) : null;
            System.out.println(parts[0] + " " + parts[1] + " -> " + show(dart.call(parts[0], parts[1], arguments)));
        }
        for (Object[] message : dart.messenger.sentToDart) {
            Object body = message[1] instanceof MethodCall call ? call.method + " " + call.arguments : message[1];
            System.out.println("to Dart on " + message[0] + ": " + show(body));
        }
    }

    private static String show(Object value) {
        if (value instanceof byte[] bytes) {
            return "byte[" + bytes.length + "]";
        }
        if (value instanceof List<?> list) {
            return Arrays.toString(list.stream().map(Start::show).toArray());
        }
        return String.valueOf(value);
    }
}
