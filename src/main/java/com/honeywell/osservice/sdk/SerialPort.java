/*
 * Wraps one serial descriptor held by the remote serial service and forwards port I/O, modem-line
 * and configuration calls to it. SerialManager builds the object and then calls open with the
 * descriptor. Before that and after close, mFD is -1, and the methods that check it do nothing:
 * reads return 0 and line queries return false. Data moves only through a ByteBuffer's backing
 * array.
 */
package com.honeywell.osservice.sdk;

import android.os.RemoteException;

import com.honeywell.serialmanager.ISerialManager;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

/**
 * A class to represent the serial port on the device.
 *
 * To create an instance of this class, host applications
 * should call the {@link SerialManager#openSerialPort} method.
 * {@hide}
 */

public class SerialPort {
    private static final String TAG = "SerialPort";

    public static final int DATABITS_5 = 5;
    public static final int DATABITS_6 = 6;
    public static final int DATABITS_7 = 7;
    public static final int DATABITS_8 = 8;
    /**
     * Source-only markers for the allowed values; nothing checks them at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataBits {}

    public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;
    public static final int PARITY_MARK = 3;
    public static final int PARITY_SPACE = 4;
    @Retention(RetentionPolicy.SOURCE)
    public @interface Parity {}

    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_2 = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface StopBits {}

    /**
     * Only records the descriptor; the remote open has already happened in SerialManager.
     */
    public void open(int fd) throws RemoteException {
        mFD = fd;
    }
    /**
     * A second call finds mFD at -1 and skips the remote close.
     */
    public void close() throws IOException, RemoteException {
        if (mFD != -1) {
            mService.close(mFD);
        }
        mFD = -1;
    }
    public String getName() {
        return mName;
    }

    /**
     * Fixed at -1; no port number is derived from the name.
     */
    public int getPortNumber() {
        return -1;
    }

    /**
     * Requires an array-backed buffer. The whole backing array and remaining() are passed to
     * readArray, and the buffer's position and limit are not moved here, so callers rely on the
     * returned count.
     */
    public int read(ByteBuffer buffer) throws IOException, RemoteException {
        int nRead = 0;
        if (mFD != -1) {
            if (!buffer.hasArray()) {
                throw new IllegalArgumentException("buffer has no array");
            }
            nRead = mService.readArray(mFD, buffer.array(), buffer.remaining());
        }
        return nRead;
    }

    /**
     * Passes the backing array and bytesToWrite to the service; the buffer's position and limit
     * are not consulted.
     */
    public void write(ByteBuffer buffer, int bytesToWrite) throws IOException, RemoteException {
        if (mFD != -1) {
            if (!buffer.hasArray()) {
                throw new IllegalArgumentException("buffer has no array");
            }
            mService.writeArray(mFD, buffer.array(), bytesToWrite);
        }
    }

    public void sendBreak() throws RemoteException {
        if (mFD != -1) {
            mService.sendBreak(mFD);
        }
    }
    public boolean getCD() throws RemoteException {
        return (mFD != -1) ? mService.getCD(mFD) : false;
    }
    public boolean getCTS() throws RemoteException {
        return (mFD != -1) ? mService.getCTS(mFD) : false;
    }
    public boolean getDSR() throws RemoteException {
        return (mFD != -1) ? mService.getDSR(mFD) : false;
    }
    public boolean getDTR() throws RemoteException {
        return (mFD != -1) ? mService.getDTR(mFD) : false;
    }
    public void setDTR(boolean value) throws RemoteException {
        if (mFD != -1) {
            mService.setDTR(mFD, value);
        }
    }
    public boolean getRTS() throws RemoteException {
        return (mFD != -1) ? mService.getRTS(mFD) : false;
    }
    public void setRTS(boolean value) throws RemoteException {
        if (mFD != -1) {
            mService.setRTS(mFD, value);
        }
    }

    /**
     * Sets parameters of this port
     * @param baudrate The baudrate to set. Must be one of the supported standard rates
     *                 from 50 up to 4000000.
     * @param dataBits The number of databits. See {@link #DATABITS_5}, {@link #DATABITS_6},
     *                 {@link #DATABITS_7} and {@link #DATABITS_8}.
     * @param parity   The parity. See {@link #PARITY_NONE}, {@link #PARITY_ODD},
     *                 {@link #PARITY_EVEN}, {@link #PARITY_MARK} and {@link #PARITY_SPACE}
     * @param stopBits The number of stopbits. See {@link #STOPBITS_1} and {@link #STOPBITS_2}
     * @throws RemoteException
     */
    public void setParameters(int baudrate, @DataBits int dataBits, @Parity int parity,
                              @StopBits int stopBits) throws RemoteException {
        // The baud rate is checked even when the port is closed, so an unsupported rate throws
        // before the descriptor is looked at.
        baudrate = filterBaudRate(baudrate);
        if (mFD != -1) {
            // The service takes stop bits before parity, the reverse of this method's parameter
            // order.
            mService.setParameters(mFD, baudrate, dataBits, stopBits, parity);
        }
    }

    public SerialPort(ISerialManager service, String deviceName) {
        mService = service;
        mName = deviceName;
    }

    /**
     * Accepts only exact entries of the table: 9600 is returned unchanged, while 14400 and 0 throw
     * IllegalArgumentException.
     */
    private int filterBaudRate(int baudRate) {
        if (baudRate <= 0) {
            throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
        }

        final int[] baudRates = {
                50, 75, 110, 134, 150, 200, 300, 600, 1200, 1800, 2400, 4800, 9600, 19200, 38400,
                57600, 115200, 230400, 460800, 500000, 576000, 921600, 1000000, 1152000, 1500000,
                2000000, 2500000, 3000000, 3500000, 4000000
        };

        boolean validRate = false;
        for (int i = 0; i < baudRates.length; i++) {
            if (baudRates[i] == baudRate) {
                validRate = true;
                break;
            }
        }
        if (!validRate) {
            throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
        }
        return baudRate;
    }

    private final ISerialManager mService;
    private final String mName;
    /**
     * -1 marks a port that is not open.
     */
    private int mFD = -1;
}
