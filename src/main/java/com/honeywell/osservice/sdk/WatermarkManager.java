package com.honeywell.osservice.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Client for the "WATERMARK" group of service calls, using the same single-instance pattern as
 * SystemConfigManager. Here the two-argument getInstance is public. add, remove and clear are not
 * synchronized, so concurrent calls reach OSSDKManager without this class's lock.
 */
public class WatermarkManager {
    private static final String TAG = "WatermarkManager";

    private static WatermarkManager sInstance;
    private OSSDKManager mOSSDKManager;

    /**
     * if WatermarkManager instance has been ready, it will return directly.
     * Otherwise,it will return instance when ready.
     * @param context must not be null
     * @return WatermarkManager
     * @throws IllegalArgumentException if <code>context</code> param is null
     */
    public static synchronized WatermarkManager getInstance(Context context)
        throws IllegalArgumentException {
        return getInstance(context,null);
    }


    /**
     * context is used only on first creation. bind runs on every call, and listener may be null.
     */
    public  static synchronized WatermarkManager getInstance(Context context, StatusListener listener)
        throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        if (sInstance == null) {
            sInstance = new WatermarkManager(context);
        }
        sInstance.bind(listener);
        return sInstance;
    }


    /**
     * Create a WatermarkManager instance
     * @param context must not be null
     * @param listener must not be null
     * @throws IllegalArgumentException if <code>context or listener</code> param is null
     */
    public static synchronized void create(Context context, final CreateListener<WatermarkManager> listener)
        throws IllegalArgumentException
    {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }
        if (sInstance == null) {
            sInstance = new WatermarkManager(context);
        }
        sInstance.bind(new StatusListener() {
            @Override
            public void onReady() {
                // Reads sInstance when the callback fires; the field is never reset, so this is
                // the instance bound above.
                listener.onCreate(sInstance);
            }
            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }
        });
    }

    private WatermarkManager(Context context) {
        mOSSDKManager = OSSDKManager.getInstance(context);
    }

    private void bind(StatusListener listener)
    {
        mOSSDKManager.bindOSService(listener);
    }

    /**
     * check the instance is ready or not
     * @return true when is ready, or not false
     */
    public boolean isReady()
    {
        return mOSSDKManager.isConnected();
    }

    /**
     * Close the instance, it will unbind the service.
     */
    public void close()
    {
        // sInstance is kept after close; getInstance or create binds it again.
        mOSSDKManager.unbindOSService();
    }

    /**
     * add WaterMark
     * @param  key   String, unique
     * @param  msg   String, message
     * @return none.
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public void add(String key ,String msg)  throws HonOSException
    {
        Bundle param = new Bundle();
        param.putString("watermarkKey", key);
        param.putString("watermarkMsg", msg);
        // Key uniqueness is not checked here; the key is forwarded as given.
        mOSSDKManager.executeMethod("WATERMARK", "addWaterMark", param, 10001);
    }

    /**
     * remove WaterMark
     * @param  key   String, unique
     * @return none
     * @throws HonOSException when failed
     */
    public void remove(String key)  throws HonOSException
    {
        Bundle param = new Bundle();
        param.putString("watermarkKey", key);
        // Removes by the same key passed to add.
        mOSSDKManager.executeMethod("WATERMARK", "removeWaterMark", param, 10002);
    }

    /**
     * clear WaterMark
     * @return none
     * @throws HonOSException when failed
     */
    public void clear() throws HonOSException
    {
        mOSSDKManager.executeMethod("WATERMARK", "clearWaterMark", null, 10003);
    }
}
