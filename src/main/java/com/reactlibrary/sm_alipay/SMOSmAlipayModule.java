/*
 * Exposes Alipay payment to React Native JavaScript under the module name "SMOSmAlipay".
 * setSandBox switches the SDK between sandbox and online environments through EnvUtils, and
 * isSandBox reports the current one through its callback. pay hands an order string to PayTask on
 * a new thread and returns the SDK's result map to JavaScript.
 */
package com.reactlibrary.sm_alipay;

import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class SMOSmAlipayModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public SMOSmAlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "SMOSmAlipay";
    }

    @ReactMethod
    public void setSandBox(ReadableMap config, Callback error) {
        // Without an "enable" key the environment stays as it was, and the callback is never
        // invoked in either case.
        if (config.hasKey("enable")) {
            boolean enable = Boolean.valueOf(config.getBoolean("enable")).booleanValue();
            EnvUtils.setEnv(enable ? EnvUtils.EnvEnum.SANDBOX : EnvUtils.EnvEnum.ONLINE);
        }
    }

    @ReactMethod
    public void isSandBox(ReadableMap config, Callback error) {
        WritableMap result = Arguments.createMap();
        result.putBoolean("sandbox", EnvUtils.isSandBox());
        // Despite its parameter name, this callback receives the result, for example {sandbox:
        // true}.
        error.invoke(result);
    }

    @ReactMethod
    public void pay(ReadableMap arguments, final Callback callback) {
        // Without "orderInfo" nothing runs and the callback is never called.
        if (arguments.hasKey("orderInfo")) {
            final String orderInfo = arguments.getString("orderInfo");
            // payV2 blocks until the payment finishes, so it runs on a worker thread
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // The activity is read when the thread runs, not when pay was called.
                    PayTask alipay = new PayTask(reactContext.getCurrentActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("msp", result.toString());
                    WritableMap payResult = Arguments.createMap();
                    // Each string entry of the SDK result is copied under the same key, so
                    // JavaScript sees the SDK's keys unchanged.
                    for (String key:result.keySet()) {
                        payResult.putString(key, result.get(key));
                    }
                    callback.invoke(payResult);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }
}
