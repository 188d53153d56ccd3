/*
 * Reaches the system serial port service by looking up a named binder through reflection, and
 * hands out SerialPort objects built on the descriptors the service opens. Each getInstance call
 * builds a new SerialManager and repeats the lookup.
 */
package com.honeywell.osservice.sdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.honeywell.serialmanager.ISerialManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class provides access to the system serial port manager service.
 *
 * To create an instance of this class, host applications
 * should call the {@link #getInstance()} method.
 * {@hide}
 */

public class SerialManager {
    private static final String TAG = "SerialManager";
    private static final String REMOTE_SERVICE_NAME = "hon_serial_service";

    public static synchronized SerialManager getInstance() {
        return new SerialManager();
    }

    /**
     * Returns an empty array when the remote call throws RemoteException.
     */
    public String[] getSerialPorts() {
        String[] result = new String[0];
        try {
            result = mService.getSerialPorts();
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException", e);
        }
        return result;
    }

    /**
     * A descriptor of -1 from the service throws IOException; a RemoteException is only logged and
     * null is returned, so callers must check for null.
     */
    public SerialPort openSerialPort(String serialPortName) throws IOException {
        SerialPort serialPort = null;
        try {
            int fd = mService.openSerialPort(serialPortName);
            if (fd != -1) {
                serialPort = new SerialPort(mService, serialPortName);
                serialPort.open(fd);
            } else {
                throw new IOException("Could not open serial port " + serialPortName);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException", e);
        }
        return serialPort;
    }

    private SerialManager() {
        try {
            Log.d(TAG, "HoneywellOSService SerialManager()");
            // ServiceManager is hidden from the public SDK, so it is reached through reflection
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getService = serviceManagerClass.getDeclaredMethod("getService", String.class);
            // getService is static, so the receiver passed to invoke is not used.
            IBinder b = (IBinder)getService.invoke(serviceManagerClass, REMOTE_SERVICE_NAME);
            mService = ISerialManager.Stub.asInterface(b);
            // A missing service ends in IllegalStateException, which is not among the caught types
            // and so leaves the constructor; reflection failures are only logged and leave
            // mService null.
            if (mService == null) {
                throw new IllegalStateException("Failed to find ISerialManager by name [" + REMOTE_SERVICE_NAME + "]");
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException", e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException", e);
        }
    }

    private ISerialManager mService = null;

}
