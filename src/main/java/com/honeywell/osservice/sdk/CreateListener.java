package com.honeywell.osservice.sdk;

/**
 * Told once, on the main thread, whether a manager created with create() is ready.
 * @param <T> Type of the manager
 */
public interface CreateListener<T> {

    void onCreate(T manager);

    void onError(String errorMsg);
}
