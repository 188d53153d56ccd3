package com.honeywell.osservice.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Provides APIs for managing and obtaining device-related information.
 * 
 * <p>
 * To verify that the context of a DeviceManager object exists on the device, use either
 * {@link #getInstance(Context)} or {@link #create(Context, CreateListener)}. After the
 * DeviceManager object is created successfully, you can verify that the service is usable by the
 * DeviceManager object using the {@link #isReady()} method.
 * </p>
 * 
 * <p>
 * When you are finished using a DeviceManager object, release the object with the {@link #close()}
 * method.
 * </p>
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";

    /**
     * The single shared instance. It is created once and never cleared in this class, so after
     * close() a later getInstance or create returns this same object and binds it again.
     */
    private static DeviceManager sInstance;
    private OSSDKManager mOSSDKManager;

    /**
     * Returns the DeviceManager object, creating it if needed.
     * 
     * @param context
     *            The context for which the manager object is created. Cannot be null.
     * @return The DeviceManager object.
     * @throws IllegalArgumentException
     *             If the context given is null.
     */
    public synchronized static DeviceManager getInstance(Context context)
            throws IllegalArgumentException {
        return getInstance(context, null);
    }

    /**
     * The context is used only when the instance is first built; later calls only check it for
     * null. Every call binds again, even when the instance already exists. The public overload
     * passes a null listener.
     */
    private synchronized static DeviceManager getInstance(Context context, StatusListener listener)
            throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }

        if (sInstance == null) {
            sInstance = new DeviceManager(context);
        }
        sInstance.bind(listener);

        return sInstance;
    }

    /**
     * Returns the DeviceManager object asynchronously, creating it if needed.
     * 
     * @param context
     *            The context for which the manager object is created. Cannot be null.
     * @param listener
     *            Used to report to the caller about the status of the creation of the
     *            DeviceManager object.
     * @throws IllegalArgumentException
     *             If either the context or listener given is null.
     */
    public synchronized static void create(final Context context,
            final CreateListener<DeviceManager> listener) throws IllegalArgumentException {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }

        if (sInstance == null) {
            sInstance = new DeviceManager(context);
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

    private DeviceManager(Context context) {
        mOSSDKManager = OSSDKManager.getInstance(context);
    }

    private void bind(StatusListener listener) {
        mOSSDKManager.bindOSService(listener);
    }

    /**
     * Verifies that the service is usable by the DeviceManager object.
     * 
     * @return True if the service is usable by the DeviceManager object, false if otherwise.
     */
    public boolean isReady() {
        return mOSSDKManager.isConnected();
    }

    /**
     * Closes the service used by the DeviceManager object.
     */
    public void close() {
        mOSSDKManager.unbindOSService();
    }

    /**
     * On success returns the device serial number.
     * 
     * @throws HonOSException
     */
    public synchronized String getSerialNumber() throws HonOSException {
        // The cast must match the type of the service result. A mismatch throws ClassCastException
        // rather than HonOSException. Each request code in this class is used once; the codes are
        // not in file order, so check the whole list before adding one.
        return (String) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getSerialNumber",
                null, 6000, "serialNumber");
    }

    /**
     * Returns the MAC address of the device.
     * 
     * @param addressId
     *            id of the address requested.
     * @throws HonOSException
     */
    public synchronized Bundle getWifiMacAddress(String addressId) throws HonOSException {

        Bundle req = new Bundle();
        req.putString("addressId", addressId);
        // The service method name is getMacAddress, not this method's name. The strings passed
        // here, not the Java names, select the call.
        return mOSSDKManager.executeMethod("DEVICE", "getMacAddress", req, 6001);
    }

    /**
     * On success returns IMEI info
     * 
     * @throws HonOSException
     */
    public synchronized String getIMEI() throws HonOSException {
        return (String) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getIMEI", null, 6002,
                "imei");
    }

    /**
     * On success returns asset number info
     * 
     * @throws HonOSException
     */
    public synchronized String getAssetNumber() throws HonOSException {
        return (String) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getAssetNumber", null,
                6003, "assetNumber");
    }

    /**
     * Sets input string to asset Number system property
     * 
     * @param assetNumber
     *            input string that needs to be assigned to asset Number system property.
     * @throws HonOSException
     */
    public synchronized void setAssetNumber(String assetNumber) throws HonOSException {
        Bundle req = new Bundle();
        req.putString("assetNumber", assetNumber);
        mOSSDKManager.executeMethod("DEVICE", "setAssetNumber", req, 6004);
    }

    /**
     * Schedules a device reset operation.
     * 
     * @param resetType
     *            reset type
     * @throws HonOSException
     */
    public synchronized void wipeDevice(int resetType) throws HonOSException {
        Bundle req = new Bundle();
        // Any int is forwarded as resetType with no range check.
        req.putInt("resetType", resetType);
        mOSSDKManager.executeMethod("DEVICE", "wipeDevice", req, 6005);
    }

    /**
     * Returns the status of the given hall sensor.
     * 
     * @param sensorId
     *            id of the sensor requested.
     * @throws HonOSException
     */
    public synchronized Bundle getHallSensorStatus(String sensorId) throws HonOSException {

        Bundle req = new Bundle();
        req.putString("hallSensorId", sensorId);
        return mOSSDKManager.executeMethod("DEVICE", "getHallSensorStatus", req, 6006);
    }

    /**
     * Returns the status of the touch screen on success. If the touch screen is enabled,
     * it indicates true, and if disabled, it indicates false.
     * 
     * @throws HonOSException
     */
    public synchronized boolean getTouchscreenStatus() throws HonOSException {
        // Unboxing the result: a null result throws NullPointerException and a non-Boolean result
        // throws ClassCastException.
        return (Boolean) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getTouchscreenStatus", null, 6007,
                "touchscreenStatus");
    }

    /**
     * Enable Touch Screen
     * 
     * @throws HonOSException
     */
    public synchronized void enableTouchscreen() throws HonOSException {
        mOSSDKManager.executeMethod("DEVICE", "enableTouchscreen", null, 6008);
    }

    /**
     * Disable Touch Screen
     * 
     * @throws HonOSException
     */
    public synchronized void disableTouchscreen() throws HonOSException {
        mOSSDKManager.executeMethod("DEVICE", "disableTouchscreen", null, 6009);
    }

    /**
     * Returns the status of the hard buttons on success. If the Hard Button is enabled,
     * it indicates true, and if disabled, it indicates false.
     * 
     * @throws HonOSException
     */
    public synchronized boolean getKeyInputStatus() throws HonOSException {
        // The Java name says KeyInput, but the service method and the result key say ButtonInput.
        // The enable and disable calls below follow the same naming.
        return (Boolean) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getButtonInputStatus", null, 6010,
                "buttonInputStatus");
    }

    /**
     * Enable Hard Button
     * 
     * @throws HonOSException
     */
    public synchronized void enableKeyInput() throws HonOSException {
        mOSSDKManager.executeMethod("DEVICE", "enableButtonInput", null, 6011);
    }

    /**
     * Disable Hard Button
     * 
     * @throws HonOSException
     */
    public synchronized void disableKeyInput() throws HonOSException {
        mOSSDKManager.executeMethod("DEVICE", "disableButtonInput", null, 6012);
    }

    /**
     * Returns the status of the USB on success. If the USB is enabled,
     * it indicates true, and if disabled, it indicates false.
     * 
     * @throws HonOSException
     */
    public synchronized boolean getUSBInputStatus() throws HonOSException {
        // Codes 6021 to 6023 sit after the 6015 to 6020 block in numbering but before it in the
        // file.
        return (Boolean) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getUSBInputStatus", null, 6021,
                "USBInputStatus");
    }

    /**
     * Enable USB
     * 
     * @throws HonOSException
     */
    public synchronized void enableUSBInput() throws HonOSException {
        mOSSDKManager.executeMethod("DEVICE", "enableUSBInput", null, 6022);
    }

    /**
     * Disable USB
     * 
     * @throws HonOSException
     */
    public synchronized void disableUSBInput() throws HonOSException {
        mOSSDKManager.executeMethod("DEVICE", "disableUSBInput", null, 6023);
    }

    /**
     * On success returns the Internal Temperature of the Device.
     *
     * @throws HonOSException
     */
    public synchronized String getInternalTemperature() throws HonOSException {
        return (String) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getInternalTemperature", null, 6015,
                "internalTemperature");
    }

    /**
     * Returns the Bluetooth Device address of the device.
     *
     * @param addressId
     *            id of the address requested.
     * @throws HonOSException
     */
    public synchronized Bundle getBluetoothAddress(String addressId) throws HonOSException {
        Bundle req = new Bundle();
        req.putString("addressId", addressId);
        return mOSSDKManager.executeMethod("DEVICE", "getBluetoothAddress", req, 6016);
    }

    /**
     * On success returns the Touch Profiles Installed in the Device as a String Array.
     *
     * @throws HonOSException
     */
    public synchronized String[] getTouchProfiles() throws HonOSException {
        // Casting to String[] does no unboxing, so a null result is returned as null rather than
        // throwing.
        return (String[]) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getTouchProfiles", null, 6017,
                "touchProfiles");
    }

    /**
     * On success returns the Active Touch Profile of the Device.
     *
     * @throws HonOSException
     */
    public synchronized String getActiveTouchProfile() throws HonOSException {
        return (String) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getActiveTouchProfile", null, 6018,
                "activeTouchProfile");
    }

    /**
     * Sets the active Touch Profile.
     *
     * @throws HonOSException
     */
    public synchronized void setActiveTouchProfile(String activeTouchProfile) throws HonOSException {
        Bundle req = new Bundle();
        req.putString("activeTouchProfile", activeTouchProfile);
        mOSSDKManager.executeMethod("DEVICE", "setActiveTouchProfile", req, 6019);
    }

    /**
     * Set Notification via RGB Led
     *
     * @throws HonOSException
     */
    public synchronized void setRGBLedNotification(int rgbLedColor, int rgbLedPeriod, int rgbLedDuty) throws HonOSException {
        Bundle req = new Bundle();
        // Colour, period and duty are forwarded as given, with no range checks.
        req.putInt("rgbLedColor", rgbLedColor);
        req.putInt("rgbLedPeriod", rgbLedPeriod);
        req.putInt("rgbLedDuty", rgbLedDuty);
        mOSSDKManager.executeMethod("DEVICE", "setRGBLedNotification", req, 6020);
    }

    /**
     * Get reason for Modem Denial
     *
     * @throws HonOSException
     */
    public synchronized int getReasonForDenial() throws HonOSException {
        // Unboxing to int: a null result throws NullPointerException.
        return (Integer) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getReasonForDenial", null, 6026,
                "denial_cause");
    }

    /**
     * Get reason for PDP Denial
     *
     * @throws HonOSException
     */
    public synchronized int getReasonForDataDenial() throws HonOSException {
        return (Integer) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getReasonForDataDenial", null, 6027,
                "data_denial_cause");
    }

    /**
     * Get LTE connection cause per APN. On success returns the connection causes as a String Array.
     *
     * @throws HonOSException
     */
    public synchronized String[] getPreciseApnConnectionCause() throws HonOSException {
        return (String[]) mOSSDKManager.executeMethodForSingleResult("DEVICE", "getPreciseApnConnectionCause", null, 6028,
                "apn_connection_cause");
    }

    /*
     * Set Face Down Suspend Enable / Disable on Device.
     *
     * @param boolean value to set face down suspend Enable/Disable.
     * @param OSSDKCallback : callback to be called once the call is executed
     *
     * @throws HonOSException
     */
    public synchronized void setFaceDownSuspendEnable(boolean on, OSSDKCallback callback) throws HonOSException {
        Bundle req = new Bundle();
        // All four motion setters send their flag under the same key, key_param_smart_enable. Only
        // the method name and code tell them apart. Nothing is returned; the outcome arrives
        // through callback.
        req.putBoolean("key_param_smart_enable", on);
        mOSSDKManager.executeMethodForAsyncResult("DEVICE", "setFaceDownSuspendEnable", req, 6029, callback);
    }

    /*
     * Sets Wake on Motion Enable/Disable.
     *
     * @param boolean value to set wake on motion Enable/Disable.
     * @param OSSDKCallback : callback to be called once the call is executed
     *
     * @throws HonOSException
     */
    public synchronized void setWakeOnMotionEnable(boolean on, OSSDKCallback callback) throws HonOSException {
        Bundle req = new Bundle();
        req.putBoolean("key_param_smart_enable", on);
        mOSSDKManager.executeMethodForAsyncResult("DEVICE", "setWakeOnMotionEnable", req, 6030, callback);
    }

    /*
     * Sets Keep Awake on Motion Enable/Disable.
     *
     * @param boolean value to set keep awake on motion Enable/Disable.
     * @param OSSDKCallback : callback to be called once the call is executed
     *
     * @throws HonOSException
     */
    public synchronized void setKeepAwakeOnMotionEnable(boolean on, OSSDKCallback callback) throws HonOSException {
        Bundle req = new Bundle();
        req.putBoolean("key_param_smart_enable", on);
        mOSSDKManager.executeMethodForAsyncResult("DEVICE", "setKeepAwakeOnMotionEnable", req, 6031, callback);
    }

    /*
     * Sets Wake on Wrist Raise Enable/Disable.
     *
     * @param boolean value to set wake on wrist raise Enable/Disable.
     * @param OSSDKCallback : callback to be called once the call is executed
     *
     * @throws HonOSException
     */
    public synchronized void setWakeOnWristRaiseEnable(boolean on, OSSDKCallback callback) throws HonOSException {
        Bundle req = new Bundle();
        req.putBoolean("key_param_smart_enable", on);
        mOSSDKManager.executeMethodForAsyncResult("DEVICE", "setWakeOnWristRaiseEnable", req, 6032, callback);
    }
}
