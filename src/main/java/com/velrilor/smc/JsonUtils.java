/*
 * Converts between React Native bridge values and org.json values in both directions, recursing
 * into nested maps and arrays. react2json copies each entry according to its bridge type, while
 * jsonToReact checks each value's Java class. The two directions treat numbers differently, so a
 * round trip can change a number's type.
 */
package com.velrilor.smc;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Converts between React Native's maps and arrays and org.json's objects and arrays, nested ones
 * included.
 */
public class JsonUtils {

    public static JSONObject react2json(ReadableMap map) throws JSONException {
        JSONObject json = new JSONObject();
        // A null map gives an empty object.
        if (map == null) {
            return json;
        }
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            switch (map.getType(key)) {
                case Null: json.put(key, JSONObject.NULL); break;
                case Boolean: json.put(key, map.getBoolean(key)); break;
                // Every bridge number is read as a double, so 3 from JavaScript is stored as the
                // double 3.0.
                case Number: json.put(key, map.getDouble(key)); break;
                case String: json.put(key, map.getString(key)); break;
                case Map: json.put(key, react2json(map.getMap(key))); break;
                case Array: json.put(key, react2json(map.getArray(key))); break;
            }
        }
        return json;
    }

    public static JSONArray react2json(ReadableArray array) throws JSONException {
        JSONArray json = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null: json.put(JSONObject.NULL); break;
                case Boolean: json.put(array.getBoolean(i)); break;
                case Number: json.put(array.getDouble(i)); break;
                case String: json.put(array.getString(i)); break;
                case Map: json.put(react2json(array.getMap(i))); break;
                case Array: json.put(react2json(array.getArray(i))); break;
            }
        }
        return json;
    }

    public static WritableMap jsonToReact(JSONObject json) throws JSONException {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) map.putMap(key, jsonToReact((JSONObject) value));
            else if (value instanceof JSONArray) map.putArray(key, jsonToReact((JSONArray) value));
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) map.putInt(key, (Integer) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else if (value == JSONObject.NULL) map.putNull(key);
            else map.putString(key, value.toString());
        }
        return map;
    }

    public static WritableArray jsonToReact(JSONArray json) throws JSONException {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < json.length(); i++) {
            // Same type order as the map version, so equal values convert alike in an array and in
            // an object.
            Object value = json.get(i);
            if (value instanceof JSONObject) array.pushMap(jsonToReact((JSONObject) value));
            else if (value instanceof JSONArray) array.pushArray(jsonToReact((JSONArray) value));
            else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
            else if (value instanceof Integer) array.pushInt((Integer) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else if (value == JSONObject.NULL) array.pushNull();
            else array.pushString(value.toString());
        }
        return array;
    }
}
