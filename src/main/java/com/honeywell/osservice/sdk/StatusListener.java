/*
 * Receives the one-time outcome of a bind request: ready or error.
 */
package com.honeywell.osservice.sdk;

public interface StatusListener {

    void onReady();

    void onError(String errorMsg);
}
