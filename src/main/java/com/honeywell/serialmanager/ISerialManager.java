/*
 * Defines a Binder interface for remote serial port control, along with the two halves that carry
 * its calls between processes. A client calls asInterface and gets one of two things. If the
 * service lives in the same process, it gets the service object itself. Otherwise it gets a Proxy
 * that packs each call's arguments and the interface token into a Parcel under a numeric code,
 * sends it with transact, and unpacks the reply. On the service side, Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the subclass's method, and writes an
 * exception header followed by any result. Both sides must agree on every code, field order and
 * encoding: booleans travel as ints and byte buffers as length-prefixed arrays.
 */
package com.honeywell.serialmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because the caller may hold a Proxy whose binder call can
 * fail across processes. The int port is passed through unchanged; neither Proxy nor Stub
 * interprets it.
 */
public interface ISerialManager extends IInterface {
    void close(int port) throws RemoteException;

    boolean getCD(int port) throws RemoteException;

    boolean getCTS(int port) throws RemoteException;

    boolean getDSR(int port) throws RemoteException;

    boolean getDTR(int port) throws RemoteException;

    boolean getRTS(int port) throws RemoteException;

    String[] getSerialPorts() throws RemoteException;

    boolean isOpen() throws RemoteException;

    /**
     * The name goes out as a string and the int result comes back as a single reply int; what that
     * value means is left to the implementing service.
     */
    int openSerialPort(String name) throws RemoteException;

    /**
     * Across processes the buffer acts as an out parameter. Only its length is sent, the service
     * fills a fresh array of that size, and the proxy copies the returned bytes back into the
     * caller's array. The length argument travels as a separate int.
     */
    int readArray(int port, byte[] buffer, int length) throws RemoteException;

    void sendBreak(int port) throws RemoteException;

    void setDTR(int port, boolean state) throws RemoteException;

    void setParameters(int port, int baudRate, int dataBits, int stopBits, int parity) throws RemoteException;

    void setRTS(int port, boolean state) throws RemoteException;

    /**
     * Across processes the whole buffer array is sent, not just its first length bytes; length is
     * sent as a separate int for the service to apply.
     */
    void writeArray(int port, byte[] buffer, int length) throws RemoteException;

    /**
     * Base class a service extends: it supplies the Binder dispatch and leaves the ISerialManager
     * methods abstract, so each call arriving through onTransact lands on the subclass's
     * implementation.
     */
    public abstract static class Stub extends Binder implements ISerialManager {
        /**
         * Token written by every proxy call and checked by every stub case; both sides must use
         * the same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.honeywell.serialmanager.ISerialManager";
        /**
         * Wire code per method. onTransact and Proxy repeat these numbers as literals, so changing
         * one here without the matching case and transact call would route a call to the wrong
         * method.
         */
        public static final int TRANSACTION_close = 4;
        public static final int TRANSACTION_getCD = 8;
        public static final int TRANSACTION_getCTS = 9;
        public static final int TRANSACTION_getDSR = 10;
        public static final int TRANSACTION_getDTR = 11;
        public static final int TRANSACTION_getRTS = 13;
        public static final int TRANSACTION_getSerialPorts = 1;
        public static final int TRANSACTION_isOpen = 3;
        public static final int TRANSACTION_openSerialPort = 2;
        public static final int TRANSACTION_readArray = 5;
        public static final int TRANSACTION_sendBreak = 7;
        public static final int TRANSACTION_setDTR = 12;
        public static final int TRANSACTION_setParameters = 15;
        public static final int TRANSACTION_setRTS = 14;
        public static final int TRANSACTION_writeArray = 6;

        /**
         * Registering this object as its own local implementation lets queryLocalInterface in
         * asInterface find it when caller and service share a process.
         */
        public Stub() {
            this.attachInterface(this, "com.honeywell.serialmanager.ISerialManager");
        }

        /**
         * A null binder gives null. When the binder belongs to this process, the service object is
         * returned as is and calls skip parceling. Otherwise the binder is wrapped in a new Proxy
         * and every call becomes an IPC transaction.
         */
        public static ISerialManager asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface local = binder.queryLocalInterface("com.honeywell.serialmanager.ISerialManager");
                return (ISerialManager)(local != null && local instanceof ISerialManager?(ISerialManager)local:new ISerialManager.Stub.Proxy(binder));
            }
        }

        /**
         * Dispatches one incoming call by code. Each case reads arguments in exactly the order the
         * matching Proxy method wrote them and calls the implementation. It then writes the
         * no-exception header before any result, because the proxy's readException expects that
         * header first. Returning true tells Binder the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int intResult;
            boolean boolResult;
            switch(code) {
                case 1:
                    // enforceInterface consumes and checks the token the proxy wrote with
                    // writeInterfaceToken, so a call carrying another interface's token is
                    // rejected before any argument is read.
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    String[] ports = this.getSerialPorts();
                    reply.writeNoException();
                    reply.writeStringArray(ports);
                    return true;
                case 2:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    intResult = this.openSerialPort(data.readString());
                    reply.writeNoException();
                    reply.writeInt(intResult);
                    return true;
                case 3:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    boolResult = this.isOpen();
                    reply.writeNoException();
                    // Booleans are sent as 1 or 0; the proxy treats any nonzero int as true.
                    reply.writeInt(boolResult?1:0);
                    return true;
                case 4:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    this.close(data.readInt());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    // Reads port, then the caller's buffer size (or -1), then length. For a
                    // 64-byte buffer and length 10 the data holds port, 64, 10; a new 64-byte
                    // array is handed to readArray and all 64 bytes are written back after the int
                    // result.
                    int port = data.readInt();
                    int bufferLength = data.readInt();
                    // a negative length stands for a null buffer
                    byte[] buffer = bufferLength < 0 ? null : new byte[bufferLength];
                    // This third readInt runs after the size was read, so it picks up the length
                    // field that the proxy wrote after the buffer size.
                    int readResult = this.readArray(port, buffer, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(readResult);
                    // The buffer follows the int result because the proxy reads them in that
                    // order; a null buffer is written as a null array.
                    reply.writeByteArray(buffer);
                    return true;
                case 6:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    // Java evaluates these arguments left to right, so the reads match the proxy's
                    // write order: port, byte array, length. createByteArray builds a new array,
                    // or gives null when the proxy wrote a null buffer.
                    this.writeArray(data.readInt(), data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    this.sendBreak(data.readInt());
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    boolResult = this.getCD(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(boolResult?1:0);
                    return true;
                case 9:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    boolResult = this.getCTS(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(boolResult?1:0);
                    return true;
                case 10:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    boolResult = this.getDSR(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(boolResult?1:0);
                    return true;
                case 11:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    boolResult = this.getDTR(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(boolResult?1:0);
                    return true;
                case 12:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    // The second int is the state flag written by the proxy; any nonzero value
                    // becomes true.
                    this.setDTR(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    boolResult = this.getRTS(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(boolResult?1:0);
                    return true;
                case 14:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    this.setRTS(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface("com.honeywell.serialmanager.ISerialManager");
                    // The five reads run left to right and so map to port, baud rate, data bits,
                    // stop bits and parity, the order Proxy.setParameters writes them. Reordering
                    // either side would silently swap settings without any error.
                    this.setParameters(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                // Answered with the descriptor alone, with no token check and no arguments, so a
                // caller can ask which interface this binder serves.
                case 1598968902:
                    reply.writeString("com.honeywell.serialmanager.ISerialManager");
                    return true;
                default:
                    // Codes not listed above go to Binder's own handling, which decides the return
                    // value.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ISerialManager {
            /**
             * Binder of the remote service; every call is sent through it and asBinder hands it
             * out.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Sends only the token; the reply carries a string array, which createStringArray
             * rebuilds, or null if the service returned null.
             */
            public String[] getSerialPorts() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String[] result;
                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    // Flags 0 makes this a blocking call that waits for the service's reply rather
                    // than a one-way send.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception the service reported; otherwise it consumes the
                    // no-exception header so the next read lands on the result.
                    _reply.readException();
                    result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public int openSerialPort(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeString(name);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean isOpen() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // Unlike the signal queries, isOpen carries no port; the reply int is decoded
                    // with nonzero meaning true.
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public void close(int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeInt(port);
                    this.mRemote.transact(4, _data, _reply, 0);
                    // Void calls still wait for the reply so that readException can surface a
                    // failure raised by the service.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int readArray(int port, byte[] buffer, int length) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeInt(port);
                    // Only the size of the buffer is sent, never its contents; -1 marks a null
                    // buffer, which the stub turns back into null.
                    if(buffer == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(buffer.length);
                    }

                    // length follows the buffer size, matching the stub's third readInt.
                    _data.writeInt(length);
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                    // The result int is read first, then the returned bytes are copied into the
                    // caller's own array, so on return buffer holds what the service wrote into
                    // its copy.
                    _reply.readByteArray(buffer);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public void writeArray(int port, byte[] buffer, int length) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeInt(port);
                    // writeByteArray sends the full array with its length prefix, or a null
                    // marker, whatever the length argument says.
                    _data.writeByteArray(buffer);
                    _data.writeInt(length);
                    this.mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void sendBreak(int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeInt(port);
                    this.mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The signal getters for CD, CTS, DSR, DTR and RTS share this shape: send the port,
             * get back an int that counts as true when nonzero.
             */
            public boolean getCD(int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeInt(port);
                    this.mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean getCTS(int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeInt(port);
                    this.mRemote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean getDSR(int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeInt(port);
                    this.mRemote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean getDTR(int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeInt(port);
                    this.mRemote.transact(11, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public void setDTR(int port, boolean state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeInt(port);
                    // The flag is packed as 1 or 0 after the port, matching the stub's two reads.
                    _data.writeInt(state?1:0);
                    this.mRemote.transact(12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public boolean getRTS(int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeInt(port);
                    this.mRemote.transact(13, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public void setRTS(int port, boolean state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    _data.writeInt(port);
                    _data.writeInt(state?1:0);
                    this.mRemote.transact(14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setParameters(int port, int baudRate, int dataBits, int stopBits, int parity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.honeywell.serialmanager.ISerialManager");
                    // The order of these five writes is the wire format; the stub reads them back
                    // in this same sequence.
                    _data.writeInt(port);
                    _data.writeInt(baudRate);
                    _data.writeInt(dataBits);
                    _data.writeInt(stopBits);
                    _data.writeInt(parity);
                    this.mRemote.transact(15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Returns the same token the stub checks; within this class it is only returned here
             * and not sent anywhere.
             */
            public String getInterfaceDescriptor() {
                return "com.honeywell.serialmanager.ISerialManager";
            }
        }
    }
}
