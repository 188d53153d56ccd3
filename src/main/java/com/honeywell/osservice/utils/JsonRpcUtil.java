/*
 * Builds JSON-RPC request strings from Bundles and reads response strings back into Bundles.
 * formatJsonRpcRequest turns the Bundle into params through toJson. parseRespJsonRPC wraps the
 * response text; after that, isRespSuccess picks the branch and getResult or getError converts
 * that member through toBundle. An instance holds one parsed response and never changes it.
 */
package com.honeywell.osservice.utils;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON-RPC 2.0 between the SDK and the OS service. A request names "SERVICE.method", carries the
 * Bundle as its params and the call site's code as its id. Bundle values keep their types both
 * ways: String, int, boolean, String[] and boolean[] (an empty array comes back as boolean[]: the
 * service answers an empty list only for a per-package boolean result).
 */
public class JsonRpcUtil {
    /**
     * Parsed response; an empty object when parsing failed.
     */
    private JSONObject mResp;

    private JsonRpcUtil(JSONObject resp) {
        mResp = resp;
    }

    /**
     * A null Bundle sends an empty params object. For service "S", method "m", Bundle {a=1} and id
     * 7, the text holds jsonrpc "2.0", method "S.m", params {"a":1} and id 7, in whatever key
     * order JSONObject writes.
     */
    public static String formatJsonRpcRequest(String serviceName, String methodName, Bundle params, int id) {
        try {
            JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("method", serviceName + "." + methodName);
            request.put("params", toJson(params == null ? new Bundle() : params));
            request.put("id", id);
            return request.toString();
        } catch (JSONException e) {
            // A JSONException from put surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A response that is not JSON yields an instance that is neither a success nor has an error.
     */
    public static JsonRpcUtil parseRespJsonRPC(String response) {
        try {
            return new JsonRpcUtil(new JSONObject(response));
        } catch (JSONException | NullPointerException e) {
            return new JsonRpcUtil(new JSONObject());
        }
    }

    public boolean isRespSuccess() {
        // An "error" member makes the response a failure even when "result" is also present.
        return mResp.has("result") && !mResp.has("error");
    }

    public Bundle getError() {
        JSONObject error = mResp.optJSONObject("error");
        return error == null ? null : toBundle(error);
    }

    /**
     * Null unless "result" is a JSON object, so a response whose result is a bare number or string
     * counts as a success but still gives null here.
     */
    public Bundle getResult() {
        JSONObject result = mResp.optJSONObject("result");
        return result == null ? null : toBundle(result);
    }

    private static JSONObject toJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String[]) {
                JSONArray array = new JSONArray();
                for (String item : (String[]) value) {
                    array.put(item);
                }
                value = array;
            } else if (value instanceof boolean[]) {
                JSONArray array = new JSONArray();
                for (boolean item : (boolean[]) value) {
                    array.put(item);
                }
                value = array;
            }
            // A null value is written as JSON null so its key is kept; other values go in
            // unchanged.
            json.put(key, value == null ? JSONObject.NULL : value);
        }
        return json;
    }

    private static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // Every number becomes an int: 2.9 reads back as 2.
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                bundle.putInt(key, ((Number) value).intValue());
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                // The first item decides the array's type: ["a", true] becomes String[] {"a",
                // "true"}, while [true, "a"] becomes boolean[] {true, false}.
                if (array.length() == 0 || array.opt(0) instanceof Boolean) {
                    boolean[] items = new boolean[array.length()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = array.optBoolean(i);
                    }
                    bundle.putBooleanArray(key, items);
                } else {
                    String[] items = new String[array.length()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = array.isNull(i) ? null : array.optString(i);
                    }
                    bundle.putStringArray(key, items);
                }
            } else if (value == JSONObject.NULL) {
                bundle.putString(key, null);
            } else {
                // Anything else, a nested object included, is stored as text, so {"x":{"y":1}}
                // gives x the JSON text of the inner object.
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}
