/*
 * Carries the outcome of an install from the sandbox service back to the app across processes.
 * Stub.asInterface wraps a remote binder in a Proxy, which parcels each call and transacts with
 * the matching code. The receiving Stub checks the interface token, unparcels the arguments in the
 * order they were written and calls the subclass's L3 or b. Both Proxy methods recycle their two
 * parcels whether or not the transaction threw.
 */
package com.oplus.privacysandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract through which the sandbox service answers an install: L3 hands the installed PA's
 * info, b a failure code with its message. The codes follow the declaration order.
 */
public interface IInstallCallback extends IInterface {
    public void L3(PAInfo paInfo) throws RemoteException;
    public void b(int code, String extra) throws RemoteException;

    public abstract static class Stub extends Binder implements IInstallCallback {
        private static final String DESCRIPTOR = "com.oplus.privacysandbox.IInstallCallback";
        private static final int TRANSACTION_L3 = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_b = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under the descriptor, so asInterface returns it directly to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself for a same-process binder, and a Proxy
         * otherwise.
         */
        public static IInstallCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IInstallCallback) {
                return (IInstallCallback) iin;
            }
            return new IInstallCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Call codes must start with the descriptor token that the Proxy writes first; a
                // parcel for another interface is refused.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_L3: {
                    // PAInfo is read with the same ISandbox._Parcel helper that Proxy.L3 writes it
                    // with, so both sides agree on its layout.
                    var _arg0 = ISandbox._Parcel.readTypedObject(data, PAInfo.CREATOR);
                    L3(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_b: {
                    // Reads the code and then the text, the order Proxy.b writes them.
                    var _arg0 = data.readInt();
                    var _arg1 = data.readString();
                    b(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IInstallCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void L3(PAInfo paInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ISandbox._Parcel.writeTypedObject(data, paInfo, 0);
                    // Flag 0 makes this synchronous: it returns once the callback's L3 has run,
                    // and readException rethrows any exception reported from that side.
                    this.remote.transact(Stub.TRANSACTION_L3, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void b(int code, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(extra);
                    // Synchronous like L3: the failure code and text reach the callback's b before
                    // this returns.
                    this.remote.transact(Stub.TRANSACTION_b, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
