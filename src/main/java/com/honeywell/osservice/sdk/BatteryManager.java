package com.honeywell.osservice.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Provides APIs for managing and obtaining battery-related data.
 *
 * <p>
 * To verify that the context of a BatteryManager object exists on the device, use either
 * {@link #getInstance(Context)} or {@link #create(Context, CreateListener)}. After the BatteryManager
 * object is created successfully, you can verify that the service is usable by the BatteryManager
 * object using the {@link #isReady()} method.
 * </p>
 *
 * <p>
 * When you are finished using a BatteryManager object, release the object with the
 * {@link #close()} method.
 * </p>
 */
public class BatteryManager {
    private static final String TAG = "BatteryManager";

    /**
     * The single shared instance. It is created once and never cleared in this class, so after
     * close() a later getInstance or create returns this same object and binds it again.
     */
    private static BatteryManager sInstance;
    private OSSDKManager mOSSDKManager;

    /**
     * Returns the BatteryManager object, creating it if needed.
     * 
     * @param context
     *            The context for which the manager object is created. Cannot be null.
     * @return The BatteryManager object.
     * @throws IllegalArgumentException
     *             If the context given is null.
     */
    public synchronized static BatteryManager getInstance(Context context)
            throws IllegalArgumentException {
        return getInstance(context, null);
    }

    /**
     * The context is used only when the instance is first built; later calls only check it for
     * null. Every call binds again, even when the instance already exists. The public overload
     * passes a null listener.
     */
    private synchronized static BatteryManager getInstance(Context context,
            StatusListener listener) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }

        if (sInstance == null) {
            sInstance = new BatteryManager(context);
        }
        sInstance.bind(listener);

        return sInstance;
    }

    /**
     * Returns the BatteryManager object asynchronously, creating it if needed.
     * 
     * @param context
     *            The context for which the manager object is created. Cannot be null.
     * @param listener
     *            Used to report to the caller about the status of the creation of the BatteryManager
     *            object.
     * @throws IllegalArgumentException
     *             If either the context or listener given is null.
     */
    public synchronized static void create(final Context context,
            final CreateListener<BatteryManager> listener) throws IllegalArgumentException {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }

        if (sInstance == null) {
            sInstance = new BatteryManager(context);
        }
        // onReady reads sInstance when the callback fires, not when bind is called.
        sInstance.bind(new StatusListener() {
            public void onReady() {
                listener.onCreate(sInstance);
            }

            public void onError(String message) {
                listener.onError(message);
            }
        });
    }

    private BatteryManager(Context context) {
        mOSSDKManager = OSSDKManager.getInstance(context);
    }

    private void bind(StatusListener listener) {
        mOSSDKManager.bindOSService(listener);
    }

    /**
     * Verifies that the service is usable by the BatteryManager object.
     * 
     * @return True if the service is usable by the BatteryManager object, false if otherwise.
     */
    public boolean isReady() {
        return mOSSDKManager.isConnected();
    }

    /**
     * Closes the service used by the BatteryManager object.
     */
    public void close() {
        mOSSDKManager.unbindOSService();
    }

    /**
     * 스마트배터리 정보 요청 Gets smart battery gauge information.
     * 
     * @param info
     *            key of the battery gauge information requested.
     * @return Bundle holding the requested battery information.
     * @throws HonOSException
     */
    public synchronized Bundle getBatteryGaugeInfo(String info) throws HonOSException {

        // Methods that call the service are synchronized, so calls on one BatteryManager run one
        // at a time. Each call passes its own request code with the method name.
        Bundle req = new Bundle();
        req.putString("batteryInfoKey", info);
        return mOSSDKManager.executeMethod("BATTERY", "getBatteryGaugeInfo", req, 2000);
    }

    /**
     * 배터리인식 Check the authentication of battery.
     * 
     * @return the battery authentication status.
     * @throws HonOSException
     */
    public synchronized int checkAuthentication() throws HonOSException {
        // The cast unboxes the service result. A null result throws NullPointerException and a
        // non-Integer result throws ClassCastException, not HonOSException.
        return (Integer) mOSSDKManager.executeMethodForSingleResult("BATTERY",
                "checkAuthentication", null, 2002, "batteryCheckAuthentication");
    }

    /**
     * Check the authentication status of battery from NI service.
     * 
     * @return the battery authentication status.
     * @throws HonOSException
     */
    public synchronized int niCheckAuthentication() throws HonOSException {
        return (Integer) mOSSDKManager.executeMethodForSingleResult("BATTERY",
                "niCheckAuthentication", null, 2003, "batteryNiCheckAuthentication");
    }

    /**
     * Requests a battery discharge with the given state.
     * 
     * @param time
     *            discharge state sent to the service.
     * @throws HonOSException
     */
    public synchronized void discharge(String time) throws HonOSException {
        Bundle req = new Bundle();
        // The parameter named time is sent under the key dischargeState, with no check on its
        // value.
        req.putString("dischargeState", time);
        mOSSDKManager.executeMethod("BATTERY", "discharge", req, 2001);
    }

}
