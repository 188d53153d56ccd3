/*
 * Binder interface of a service with one call, execute, which takes a request string and an
 * IOSCallback and returns an int right away. The callback's binder travels with the request, so
 * the service can call it afterwards. A Proxy packs the arguments and sends transaction 1; a Stub
 * subclass on the service side unpacks them in onTransact, runs execute and writes the int back.
 * Both sides must keep the same order: token, request, then callback binder going out; the reply
 * header, then the int coming back.
 */
package com.honeywell.osservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOSCommonService extends IInterface {
    int execute(String request, IOSCallback callback) throws RemoteException;

    public abstract static class Stub extends Binder implements IOSCommonService {
        private static final String DESCRIPTOR = "com.honeywell.osservice.IOSCommonService";
        public static final int TRANSACTION_execute = 1;

        public Stub() {
            this.attachInterface(this, "com.honeywell.osservice.IOSCommonService");
        }

        /**
         * Same rule as in IOSCallback: this process's own Stub directly, a Proxy otherwise, and
         * null for a null binder.
         */
        public static IOSCommonService asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface local = binder.queryLocalInterface("com.honeywell.osservice.IOSCommonService");
                return (IOSCommonService)(local != null && local instanceof IOSCommonService?(IOSCommonService)local:new IOSCommonService.Stub.Proxy(binder));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.honeywell.osservice.IOSCommonService");
                    String request = data.readString();
                    // A null binder becomes a null callback through asInterface, so execute can
                    // receive null.
                    int result = this.execute(request, IOSCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // The int follows the no-exception header, which is where Proxy.execute reads
                    // it.
                    reply.writeInt(result);
                    return true;
                case 1598968902:
                    reply.writeString("com.honeywell.osservice.IOSCommonService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IOSCommonService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public int execute(String request, IOSCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.honeywell.osservice.IOSCommonService");
                    _data.writeString(request);
                    // A null callback is sent as a null binder rather than failing.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public String getInterfaceDescriptor() {
                return "com.honeywell.osservice.IOSCommonService";
            }
        }
    }
}
