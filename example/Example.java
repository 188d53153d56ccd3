import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.velrilor.host.ReactHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Iterator;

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
        if (calls.isEmpty() || calls.startsWith("${")) {
            System.out.println("usage: mvn -q -Pexample test -Dcall='Module.method [json arguments]; ...'");
            return;
        }
        ReactHost host = ReactHost.start();
        for (String call : calls.split(";\\s*(?=[A-Za-z_]\\w*\\.[A-Za-z_]\\w*\\s*\\[)")) {
            call = call.trim();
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
        if (value == null || value == JSONObject.NULL) {
            return type == boolean.class ? false : type.isPrimitive() ? 0 : null;
        }
        if (type == ReadableMap.class) {
            return map((JSONObject) value);
        }
        if (type == ReadableArray.class) {
            return array((JSONArray) value);
        }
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

    private static JavaOnlyMap map(JSONObject object) throws Exception {
        JavaOnlyMap map = new JavaOnlyMap();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONObject) map.putMap(key, map((JSONObject) value));
            else if (value instanceof JSONArray) map.putArray(key, array((JSONArray) value));
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else if (value == JSONObject.NULL) map.putNull(key);
            else map.putString(key, value.toString());
        }
        return map;
    }

    private static JavaOnlyArray array(JSONArray json) throws Exception {
        JavaOnlyArray array = new JavaOnlyArray();
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value instanceof JSONObject) array.pushMap(map((JSONObject) value));
            else if (value instanceof JSONArray) array.pushArray(array((JSONArray) value));
            else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else if (value == JSONObject.NULL) array.pushNull();
            else array.pushString(value.toString());
        }
        return array;
    }
}
