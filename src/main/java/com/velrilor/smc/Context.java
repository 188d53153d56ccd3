package com.velrilor.smc;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The React context that the static callbacks of JscBridge and DeviceInfo read. Each JscBridge sets
 * it when it is created.
 */
public class Context {
    public static ReactApplicationContext reactContext = null;
}
