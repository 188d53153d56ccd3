package com.honeywell.osservice.sdk;

import android.os.Bundle;

/**
 * Receives the results of an asynchronous call on the main thread: "status" is "inProgress" while
 * more results follow, and an error result carries "errorCode" and "message".
 */
public interface OSSDKCallback {

    void onResult(Bundle result);
}
