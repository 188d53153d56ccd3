package com.honeywell.osservice.data;

/**
 * Default messages for the SDK's error codes, used when a nonzero execute result carries no
 * message of its own.
 */
public class ErrorCode {

    public static String gerDefaultErrorMessage(int code) {
        switch (code) {
            case 10001:
                return "HoneywellOSService not connected";
            case 10002:
                return "Invalid parameter";
            case 10003:
                return "Service not supported";
            case 10004:
                return "Response format error";
            default:
                return "Unknown error: " + code;
        }
    }
}
