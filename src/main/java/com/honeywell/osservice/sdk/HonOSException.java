package com.honeywell.osservice.sdk;

/**
 * Thrown when a call to the OS service fails; the code says why (see ErrorCode).
 */
public class HonOSException extends Exception {
    private final int mErrorCode;

    public HonOSException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
