package app.idroplink.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import messaging.MethodCall;

import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import messaging.Messenger;

import org.json.JSONArray;
import org.json.JSONObject;

/** Plays Dart for the start and the tests: calls the app's channels by name and waits for the answer. */
public final class Dart {
    public final Messenger messenger;

    public Dart(MainActivity activity) {
        this.messenger = activity.flutterEngine.messenger;
    }

    /** The answer to one call: [success, value], [error, code, message, details] or [notImplemented]. */
    public List<Object> call(String channel, String method, Object arguments) {
        List<Object> answer = new ArrayList<>();
        String name = channel.contains("/") ? channel : "app.idroplink.client/" + channel;
        messenger.send(name, new MethodCall(method, arguments), new ResultCallback() {
            @Override
            public void success(Object result) {
                answer.addAll(Arrays.asList("success", result));
            }

            @Override
            public void error(Object details, String code, String message) {
                answer.addAll(Arrays.asList("error", code, message, details));
            }

            @Override
            public void notImplemented() {
                answer.add("notImplemented");
            }
        });
        waitFor(() -> !answer.isEmpty());
        return answer;
    }

    /** Runs the main looper until done (worker threads post their answers there), for at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in 10 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** JSON as Dart's codec hands it over: objects as maps, arrays as lists. */
    public static Object fromJson(Object json) {
        if (json instanceof JSONObject object) {
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray array) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
