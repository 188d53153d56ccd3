/*
 * Drives native modules from the command line the way JavaScript would. run() splits the "call"
 * property into single calls. For each call, invoke() finds the matching @ReactMethod by
 * reflection, and convert() turns each JSON argument into that parameter's Java type. One
 * ReactHost is started before the first call and destroyed after the last. Each call is followed
 * by a fixed 1.5 s window of host.idle() calls, in 50 ms steps, before the next call starts.
 */
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.velrilor.host.ReactHost;
import com.velrilor.smc.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The host acting as JavaScript: calls each module method named in the "call" property, as
 * {@code Module.method [json arguments]} separated by semicolons, and prints each callback and each
 * event that the code sends to JavaScript. Every Callback argument becomes one that prints.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("call", "").trim();
        // A value that is empty or still begins with "${" prints the usage line instead of
        // running.
        if (calls.isEmpty() || calls.startsWith("${")) {
            System.out.println("usage: mvn -q -Pexample test -Dcall='Module.method [json arguments]; ...'");
            return;
        }
        ReactHost host = ReactHost.start();
        // Splits only at a semicolon followed by the start of another Module.method [ call, so a
        // semicolon inside a JSON string stays put: "A.b [1]; C.d ["x;y"]" gives two calls.
        for (String call : calls.split(";\\s*(?=[A-Za-z_]\\w*\\.[A-Za-z_]\\w*\\s*\\[)")) {
            call = call.trim();
            // Every call needs a "[": the name is everything before it, and the JSON array starts
            // there.
            int space = call.indexOf('[');
            String[] name = call.substring(0, space).trim().split("\\.");
            JSONArray args = new JSONArray(call.substring(space));
            System.out.println("call " + name[0] + "." + name[1] + " " + args);
            invoke(host.module(name[0]), name[1], args);
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                host.idle();
                Thread.sleep(50);
            }
        }
        host.destroy();
    }

    private static void invoke(NativeModule module, String name, JSONArray args) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || !method.isAnnotationPresent(ReactMethod.class)
                    || types.length != args.length()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = convert(types[i], args.opt(i), module.getName() + "." + name + "#" + i);
            }
            method.invoke(module, values);
            return;
        }
        throw new IllegalArgumentException("no @ReactMethod " + name + " with " + args.length()
                + " arguments in " + module.getName());
    }

    private static Object convert(Class<?> type, Object value, String label) throws Exception {
        if (type == Callback.class) {
            return new ReactHost.JsCallback(label);
        }
        // JSON null becomes false for a boolean parameter, 0 for other primitives and null for
        // objects.
        if (value == null || value == JSONObject.NULL) {
            return type == boolean.class ? false : type.isPrimitive() ? 0 : null;
        }
        if (type == ReadableMap.class) {
            return JsonUtils.jsonToReact((JSONObject) value);
        }
        if (type == ReadableArray.class) {
            return JsonUtils.jsonToReact((JSONArray) value);
        }
        // JSON numbers may be Integer, Long or Double, so they go through Number; 2.7 passed to an
        // int parameter becomes 2.
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        return value;
    }
}
