/*
 * React Native module, registered as "SmcManager", that links JavaScript to the native library
 * "smc". The constructor stores the React context in the shared com.velrilor.smc.Context holder
 * and passes the APK path to native code. It also installs one process-wide marker listener, which
 * hands the JS runtime pointer to native code when the CHANGE_THREAD_PRIORITY marker fires.
 * request and dispatchEvent serialise their arguments to JSON for the native debug entry points.
 * The static runOnJsQueueThread and postMessage move native work onto the JS queue thread or emit
 * events named by SmcReceived.
 */
package com.velrilor.smc;

import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class JscBridge extends ReactContextBaseJavaModule {

    public JscBridge(ReactApplicationContext reactContext) {
        super(reactContext);

        // This is set before the listener is registered because the listener and the static
        // helpers read the context from this holder.
        com.velrilor.smc.Context.reactContext = reactContext;

        // sMarkerListener is static, so only the first instance registers a listener. Later
        // instances only replace the stored context, which the listener reads when it fires.
        if (sMarkerListener == null) {
            sMarkerListener = new ReactMarker.MarkerListener() {
                @Override
                public void logMarker(final ReactMarkerConstants name, @Nullable String tag, int instanceKey) {
                    if (name.equals(ReactMarkerConstants.CHANGE_THREAD_PRIORITY)) {
                        // The value from getJavaScriptContextHolder().get() is the raw address of
                        // the JS runtime.
                        nativeInit(com.velrilor.smc.Context.reactContext.getJavaScriptContextHolder().get());
                    }
                }
            };

            ReactMarker.addListener(sMarkerListener);
        }

        // sourceDir is the file path of the installed APK.
        nativeSetApkPath(reactContext.getApplicationInfo().sourceDir);
    }

    // android端的一个初始化接口
    @ReactMethod
    public void initSmc() {
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Exposed to JS as a constant, so listeners subscribe with the same event name that
        // postMessage emits.
        constants.put("SmcReceived", SmcReceived);
        return constants;
    }

    @ReactMethod
    public void request(final String addr, boolean reset) {

        JSONObject data = new JSONObject();

        try {
            // The sent JSON looks like {"msg": addr, "reset": reset}. After a JSONException the
            // partly filled object is still sent.
            data.put("msg", addr);
            data.put("reset", reset);
        } catch (JSONException e) {
            System.err.println(e.toString());
        }

        nativeDebugRequest(data.toString());
    }

    @ReactMethod
    public void dispatchEvent(final String eventType, final String key, final ReadableMap args) {

        JSONObject data = new JSONObject();

        try {
            data.put("eventType", eventType);
            data.put("key", key);
            // params holds the ReadableMap converted by JsonUtils.react2json.
            data.put("params", JsonUtils.react2json(args));
        } catch (JSONException e) {
            System.err.println(e.toString());
        }

        nativeDebugDispatchEvent(data.toString());
    }

    private static void runOnJsQueueThread() {
        if (com.velrilor.smc.Context.reactContext == null) {
            return;
        }
        // On this one model the native call runs directly on the calling thread instead of being
        // posted to the JS queue.
        if("MC36".equalsIgnoreCase(Build.MODEL))
            nativeRunOnJsQueueThread();
        else
        com.velrilor.smc.Context.reactContext.runOnJSQueueThread(
            new Runnable() {
                @Override
                public void run() {
                    nativeRunOnJsQueueThread();
                }
            }
        );
    }

    private static void postMessage(final String json_params) {
        if (com.velrilor.smc.Context.reactContext == null) {
            return;
        }

        // Parsing and emitting happen on the UI queue thread, and malformed JSON is only printed.
        com.velrilor.smc.Context.reactContext.runOnUiQueueThread(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject params = new JSONObject(json_params);

                        WritableMap args = JsonUtils.jsonToReact(params);

                        com.velrilor.smc.Context.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                        .emit(JscBridge.SmcReceived, args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        );
    }

    private static native void nativeSetApkPath(final String apkPath);

    private static native void nativeInit(final long jsContext);
    private static native void nativeRunOnJsQueueThread();
    private static final String TAG = "SmcManager";

    public static String SmcReceived = "smc_received";

    private static native void nativeDebugRequest(final String json);
    private static native void nativeDebugDispatchEvent(final String json);

    // Load the native shared libraries
    static {
        try {
            // A failed load only prints a warning, and the native methods stay unbound.
            System.loadLibrary("smc");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("WARNING: Could not load smc library!");
        }
    }

    private static com.facebook.react.bridge.ReactMarker.MarkerListener sMarkerListener = null;
}
