// Stand-in for React Native's Arguments: the AAR's copy builds maps and arrays in native memory,
// which only a device has. These are built on React Native's own Java-only maps and arrays.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                put(result, entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public static WritableNativeArray makeNativeArray(List objects) {
        WritableNativeArray result = new WritableNativeArray();
        if (objects != null) {
            for (Object value : objects) {
                push(result, value);
            }
        }
        return result;
    }

    public static WritableNativeArray fromJavaArgs(Object[] args) {
        WritableNativeArray result = new WritableNativeArray();
        for (Object value : args) {
            push(result, value);
        }
        return result;
    }

    /**
     * This stub takes an array of any element type and converts each item by reflection. React
     * Native's Arguments.fromArray accepts only certain array types, such as String, Bundle, int,
     * float, double and boolean arrays, and throws IllegalArgumentException for any other.
     */
    public static WritableArray fromArray(Object array) {
        WritableNativeArray result = new WritableNativeArray();
        for (int i = 0; i < Array.getLength(array); i++) {
            push(result, Array.get(array, i));
        }
        return result;
    }

    public static WritableArray fromList(List list) {
        return makeNativeArray(list);
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap result = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            put(result, key, bundle.get(key));
        }
        return result;
    }

    public static ArrayList toList(ReadableArray array) {
        return array == null ? null : array.toArrayList();
    }

    public static Bundle toBundle(ReadableMap map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            switch (map.getType(key)) {
                case Null: bundle.putString(key, null); break;
                case Boolean: bundle.putBoolean(key, map.getBoolean(key)); break;
                case Number: bundle.putDouble(key, map.getDouble(key)); break;
                case String: bundle.putString(key, map.getString(key)); break;
                case Map: bundle.putBundle(key, toBundle(map.getMap(key))); break;
                case Array: bundle.putSerializable(key, toList(map.getArray(key))); break;
            }
        }
        return bundle;
    }

    private static void put(WritableMap map, String key, Object value) {
        if (value == null) map.putNull(key);
        else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) map.putInt(key, (Integer) value);
        else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
        else if (value instanceof String) map.putString(key, (String) value);
        else if (value instanceof ReadableMap) map.putMap(key, (ReadableMap) value);
        else if (value instanceof ReadableArray) map.putArray(key, (ReadableArray) value);
        else if (value instanceof Map) map.putMap(key, makeNativeMap((Map<String, Object>) value));
        else if (value instanceof Bundle) map.putMap(key, fromBundle((Bundle) value));
        else if (value instanceof List) map.putArray(key, fromList((List) value));
        else if (value.getClass().isArray()) map.putArray(key, fromArray(value));
        else throw new IllegalArgumentException("Could not convert " + value.getClass());
    }

    private static void push(WritableArray array, Object value) {
        if (value == null) array.pushNull();
        else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
        else if (value instanceof Integer) array.pushInt((Integer) value);
        else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
        else if (value instanceof String) array.pushString((String) value);
        else if (value instanceof ReadableMap) array.pushMap((ReadableMap) value);
        else if (value instanceof ReadableArray) array.pushArray((ReadableArray) value);
        else if (value instanceof Map) array.pushMap(makeNativeMap((Map<String, Object>) value));
        else if (value instanceof Bundle) array.pushMap(fromBundle((Bundle) value));
        else if (value instanceof List) array.pushArray(fromList((List) value));
        else if (value.getClass().isArray()) array.pushArray(fromArray(value));
        else throw new IllegalArgumentException("Could not convert " + value.getClass());
    }
}
