package com.honeywell.osservice.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Provides APIs for heater management.
 *
 * To verify that the context of a HeaterManager object exists on the device, use either
 * {@link #getInstance(Context)} or {@link #create(Context, CreateListener)}. After the
 * HeaterManager object is created successfully, you can verify that the service is usable by
 * the HeaterManager object using the {@link #isReady()} method.
 *
 * When you are finished using a HeaterManager object, release the object
 * with the {@link #close()} method.
 */
public class HeaterManager {
	private static final String TAG = "HeaterManager";
	
	/**
	 * The single shared instance. It is created once and never cleared in this class, so after
	 * close() a later getInstance or create returns this same object and binds it again.
	 */
	private static HeaterManager sInstance;
    private OSSDKManager mOSSDKManager;
    
    /**
     * Returns the HeaterManager object, creating it if needed.
     * @param context The context for which the manager object is created.
     *      Cannot be null.  
     * @return The HeaterManager object.
     * @throws IllegalArgumentException If the context given is null.
     * @see HeaterManager#create(Context, CreateListener) 
     */
    public synchronized static HeaterManager getInstance(Context context) 
    		throws IllegalArgumentException {
        return getInstance(context, null);
    }
    
    /**
     * The context is used only when the instance is first built; later calls only check it for
     * null. Every call binds again, even when the instance already exists, and the public overload
     * passes a null listener.
     */
    private synchronized static HeaterManager getInstance(Context context, StatusListener listener) 
    		throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        
        if (sInstance == null) {
            sInstance = new HeaterManager(context);
        }
        sInstance.bind(listener);
        
        return sInstance;
    }

    /**
     * Returns the HeaterManager object asynchronously, creating it if needed.
     * @param context The context for which the manager object is created.
     *      Cannot be null.
     * @param listener Used to check if the HeaterManager object has been created or not,
     *      listener calls On error instead of {@link CreateListener#onCreate(Object)} if
     *      HeaterManager object is not created.
     * @throws IllegalArgumentException If either the context or listener given is null.
     */
    public synchronized static void create(final Context context, 
            final CreateListener<HeaterManager> listener) 
            throws IllegalArgumentException {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }
        
        if (sInstance == null) {
            sInstance = new HeaterManager(context);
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

    private HeaterManager(Context context) {
        mOSSDKManager = OSSDKManager.getInstance(context);
    }

    private void bind(StatusListener listener) {
        mOSSDKManager.bindOSService(listener);
    }
    
    /**
     * Allows to check if the service is usable by the HeaterManager object.
     *
     * @return {@code true} if the service is usable by the HeaterManager object,
     * {@code false} otherwise.
     */
    public boolean isReady() {
        return mOSSDKManager.isConnected();
    }
    
    /**
     * Closes the service used by the HeaterManager object.
     */
    public void close() {
        mOSSDKManager.unbindOSService();
    }
    
    /**
     * Controls the heater power for the device.
     * @param func_on {@code true} means turn heater ON.
     * <p>
     * {@code false} means turn heater OFF.
     * </p>
     * @throws HonOSException If the OS Services are not running.
     * @see HeaterManager#getInstance(Context)
     */
    public synchronized void heaterPowerOn(boolean func_on) throws HonOSException {
    	// Heater calls come in setter and getter pairs, codes 9000 to 9005. Each pair uses one
    	// bundle key for both the request and the reply; here that key is power_on.
    	Bundle req = new Bundle();
        req.putBoolean("power_on", func_on);
        mOSSDKManager.executeMethod("HEATER", "heaterPowerOn", req, 9000);
    }
    
    /**
     * Gets the power status of the heater.
     * 
     * @return {@code true} if the heater power is ON, otherwise {@code false}.
     * @throws HonOSException If the OS services are not running.
     */
    public synchronized boolean isHeaterPowerOn() throws HonOSException {
    	Bundle bundle = mOSSDKManager.executeMethod("HEATER", "isHeaterPowerOn", null, 9001);
    	// Bundle.getBoolean returns false when the key is absent, so a reply without power_on
    	// reads as off.
    	return bundle.getBoolean("power_on");
    }
    
    /**
     * Controls the heater display for the device.
     * 
     * @param enable {@code true} if the display is enabled, otherwise {@code false}.
     * @throws HonOSException If the OS Services are not running.
     * @see HeaterManager#getInstance(Context) 
     */
    public synchronized void heaterLcdEnable(boolean enable) throws HonOSException {
    	Bundle req = new Bundle();
        req.putBoolean("lcd_enable", enable);
        mOSSDKManager.executeMethod("HEATER", "heaterLcdEnable", req, 9002);
    }
    
    /**
     * Gets the power status of the heater display.
     * 
     * @return {@code true} if the display of the heater is ON, otherwise {@code false}.
     * @throws HonOSException If the OS Services are not running.
     */
    public synchronized boolean isHeaterLcdEnable() throws HonOSException {
    	Bundle bundle = mOSSDKManager.executeMethod("HEATER", "isHeaterLcdEnable", null, 9003);
    	// A reply without lcd_enable reads as false.
    	return bundle.getBoolean("lcd_enable");
    }
    
    /**
     * Controls the heater trigger button for the device.
     * 
     * @param enable {@code true} means button enabled else {@code false}.
     * @throws HonOSException If the OS Services are not running.
     * @see HeaterManager#getInstance(Context) 
     */
    public synchronized void heaterScanEnable(boolean enable) throws HonOSException {
    	Bundle req = new Bundle();
        req.putBoolean("scan_enable", enable);
        mOSSDKManager.executeMethod("HEATER", "heaterScanEnable", req, 9004);
    }
    
    /**
     * Gets the power status of the heater trigger button.
     * 
     * @return {@code true} if the heater button is ON, otherwise {@code false}.
     * @throws HonOSException If the OS Services are not running.
     */
    public synchronized boolean isHeaterScanEnable() throws HonOSException {
    	Bundle bundle = mOSSDKManager.executeMethod("HEATER", "isHeaterScanEnable", null, 9005);
    	// A reply without scan_enable reads as false.
    	return bundle.getBoolean("scan_enable");
    }
    
    /**
     * Gets the temperature of the heater device.
     * 
     * @param sensor Sensor whose information is required.
     * @return Temperature from the provided sensor.
     * @throws HonOSException If the OS Services are not running.
     */
    public synchronized float getTemperature(int sensor) throws HonOSException {
    	Bundle req = new Bundle();
        // The sensor id is sent as thermal_type with no check on its value.
        req.putInt("thermal_type", sensor);
        // The reading comes back as an int under heater_temperature. Dividing by 10f keeps the
        // fraction, so 253 becomes 25.3, where integer division would give 25. A reply without the
        // key reads as 0 and gives 0.0.
        Bundle heaterTemp = mOSSDKManager.executeMethod("HEATER", 
        					"getTemperature", req, 9006);
        // the service reports tenths of a degree
        return (heaterTemp.getInt("heater_temperature")/10f);
    }
}
