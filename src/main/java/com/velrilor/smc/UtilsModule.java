/*
 * Registers under the name UtilsModule; its only work happens in the constructor, which requests a
 * DeviceManager that arrives later through a listener.
 */
package com.velrilor.smc;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.honeywell.osservice.sdk.CreateListener;
import com.honeywell.osservice.sdk.DeviceManager;

/**
 * Obtains the Honeywell DeviceManager once the OS service is ready, for DeviceInfo to read the
 * serial number from.
 */
public class UtilsModule extends ReactContextBaseJavaModule {
    private static final String TAG = "UtilsModule";

    /**
     * Shared by every instance and null until onCreate runs; a later successful create replaces
     * it, and a failed one, only logged, leaves it as it was.
     */
    public static DeviceManager mDeviceManager = null;

    public UtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        DeviceManager.create(reactContext, new CreateListener<DeviceManager>() {
            @Override
            public void onCreate(DeviceManager manager) {
                mDeviceManager = manager;
            }

            @Override
            public void onError(String message) {
                Log.w(TAG, message);
            }
        });
    }

    @Override
    public String getName() {
        return TAG;
    }
}
