package com.honeywell.osservice.sdk;

import android.content.Context;

/**
 * Thin wrapper over the shared OSSDKManager. All callers use its single binding, so close() here
 * disconnects every other user of that manager too.
 */
public class PowerManager {
    private static final String TAG = "PowerManager";
    private static PowerManager sInstance;
    private OSSDKManager mOSSDKManager;

    /**
     * Get a PowerManager instance.
     * This call will kick off an async call for service connection, so it
     * might not be ready for use when this call returns.
     *
     * @param context Application context
     * @return the PowerManager Instance
     */
    public static synchronized PowerManager getInstance(Context context)
            throws IllegalArgumentException {
        // No listener is passed, so the caller can only learn of readiness by polling isReady().
        return getInstance(context, null);
    }

    /**
     * Get a PowerManager instance.
     * This call will kick off an async call for service connection, so it
     * might not be ready for use when this call returns.
     *
     * @param context  Application context
     * @param listener listener instance
     * @return the PowerManager Instance
     */
    private static synchronized PowerManager getInstance(Context context, StatusListener listener)
            throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        if (sInstance == null) {
            sInstance = new PowerManager(context);
        }
        // bind runs on every getInstance call, not only the first; once connected, it makes no new
        // binding.
        sInstance.bind(listener);
        return sInstance;
    }

    /**
     * Creates a PowerManager instance. <br>
     * This call will kick off an async call for service connection, so it might not be ready for use when this call
     * returns.
     *
     * @param context  Application context
     * @param listener listener instance
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public static synchronized void create(Context context, final CreateListener<PowerManager> listener)
            throws IllegalArgumentException {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }
        if (sInstance == null) {
            sInstance = new PowerManager(context);
        }
        // The listener is wrapped so that onReady can hand the caller the instance. Each create
        // call registers its own wrapper, notified once on the main thread.
        sInstance.bind(new StatusListener() {

            @Override
            public void onReady() {
                listener.onCreate(sInstance);
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }
        });
    }

    private PowerManager(Context context) {
        mOSSDKManager = OSSDKManager.getInstance(context);
    }

    private void bind(StatusListener listener) {
        mOSSDKManager.bindOSService(listener);
    }

    /**
     * Check if the PowerManager instance is connected to the HoneywellOSService.
     *
     * @return True if the PowerManager is connected to HoneywellOSService.
     */
    public boolean isReady() {
        return mOSSDKManager.isConnected();
    }

    /**
     * Disconnect with the HoneywellOSService.
     */
    public void close() {
        mOSSDKManager.unbindOSService();
    }

    /**
     * Put the device in a low power mode.
     *
     * @throws HonOSException HonOSException
     */
    public synchronized void goToSleep() throws HonOSException {
        // The fourth argument is sent as jsonRpcVersion to JsonRpcUtil; each power method here
        // sends a different value.
        mOSSDKManager.executeMethod("POWER", "goToSleep", null, 3000);
    }

    /**
     * Reboot the device.
     *
     * @throws HonOSException HonOSException
     */
    public synchronized void reboot() throws HonOSException {
        mOSSDKManager.executeMethod("POWER", "reboot", null, 3001);
    }

    /**
     * Returns the reason of the last shutdown of the device.
     *
     * @return		   the reason as a string
     * @throws HonOSException HonOSException
     */
    public synchronized String getLastShutdownReason() throws HonOSException {
        // Expects a String under "lastShutdownReason". An absent key returns null; any other type
        // throws ClassCastException.
        return (String)mOSSDKManager.executeMethodForSingleResult("POWER",
                    "getLastShutdownReason", null, 3003, "lastShutdownReason");
    }

    /**
     * Wake up the device.
     *
     * @throws HonOSException HonOSException
     */
    public synchronized void wakeUp() throws HonOSException {
        mOSSDKManager.executeMethod("POWER", "wakeUp", null, 3002);
    }
}
