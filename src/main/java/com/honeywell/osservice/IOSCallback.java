/*
 * Binder interface for handing one result string across processes. A sender holds a Proxy, which
 * packs the string into a Parcel and sends transaction 1. The receiver subclasses Stub, whose
 * onTransact unpacks the string and calls onResult. asInterface decides which of the two a caller
 * gets, and both sides must agree on the descriptor token and on the string being the only
 * payload.
 */
package com.honeywell.osservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOSCallback extends IInterface {
    void onResult(String response) throws RemoteException;

    public abstract static class Stub extends Binder implements IOSCallback {
        private static final String DESCRIPTOR = "com.honeywell.osservice.IOSCallback";
        public static final int TRANSACTION_onResult = 1;

        public Stub() {
            this.attachInterface(this, "com.honeywell.osservice.IOSCallback");
        }

        /**
         * Returns the Stub itself when the binder lives in this process, so calls skip parceling;
         * otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static IOSCallback asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface local = binder.queryLocalInterface("com.honeywell.osservice.IOSCallback");
                return (IOSCallback)(local != null && local instanceof IOSCallback?(IOSCallback)local:new IOSCallback.Stub.Proxy(binder));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    // enforceInterface throws SecurityException when the caller's token is not
                    // this descriptor.
                    data.enforceInterface("com.honeywell.osservice.IOSCallback");
                    this.onResult(data.readString());
                    reply.writeNoException();
                    return true;
                // This code is answered with the descriptor string instead of calling onResult.
                case 1598968902:
                    reply.writeString("com.honeywell.osservice.IOSCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IOSCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onResult(String response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.honeywell.osservice.IOSCallback");
                    _data.writeString(response);
                    // Flags 0 make the call wait for the receiver's reply; readException then
                    // rethrows any exception the receiver reported.
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return "com.honeywell.osservice.IOSCallback";
            }
        }
    }
}
