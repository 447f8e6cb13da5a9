/*
 * Defines a Binder callback in the usual AIDL shape. Stub runs in the receiving process and turns
 * incoming transactions into calls on the three abstract methods. Proxy runs in the calling
 * process and turns those calls into transactions on a remote binder. Both sides write and read
 * the arguments in the same order, after an interface token that Stub checks. Each call blocks
 * until the reply comes back and rethrows any exception written into it.
 */
package com.oplus.privacysandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract through which the sandbox service answers a connect: C2 a failure with its code
 * and message, G1 the connected PA's binder, Y0 the PA's death. The codes follow the declaration
 * order.
 */
public interface IConnectCallback extends IInterface {
    public void C2(CalleeInfo callee, int code, String message) throws RemoteException;
    public void G1(CalleeInfo callee, IBinder binder) throws RemoteException;
    public void Y0(CalleeInfo callee) throws RemoteException;

    public abstract static class Stub extends Binder implements IConnectCallback {
        private static final String DESCRIPTOR = "com.oplus.privacysandbox.IConnectCallback";
        /**
         * Example: C2 is FIRST_CALL_TRANSACTION (1), G1 is 2 and Y0 is 3. Both processes must
         * agree on these numbers, or calls reach the wrong method.
         */
        private static final int TRANSACTION_C2 = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_G1 = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_Y0 = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // attachInterface lets queryLocalInterface find this object, which is how asInterface
            // returns it directly when caller and callee share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself for a same-process binder, and a Proxy
         * otherwise.
         */
        public static IConnectCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IConnectCallback) {
                return (IConnectCallback) iin;
            }
            return new IConnectCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only ordinary call codes carry the token, and system codes such as
            // INTERFACE_TRANSACTION arrive without one. enforceInterface throws SecurityException
            // when the token does not match DESCRIPTOR.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_C2: {
                    // Arguments are read in exactly the order Proxy.C2 writes them: callee, then
                    // int, then string. Any other order would misread the parcel.
                    var _arg0 = ISandbox._Parcel.readTypedObject(data, CalleeInfo.CREATOR);
                    var _arg1 = data.readInt();
                    var _arg2 = data.readString();
                    C2(_arg0, _arg1, _arg2);
                    // The reply header tells the caller's readException that the call finished
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_G1: {
                    var _arg0 = ISandbox._Parcel.readTypedObject(data, CalleeInfo.CREATOR);
                    var _arg1 = data.readStrongBinder();
                    G1(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_Y0: {
                    var _arg0 = ISandbox._Parcel.readTypedObject(data, CalleeInfo.CREATOR);
                    Y0(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IConnectCallback {
            /**
             * The remote binder every transaction goes to. asBinder hands it back so the proxy can
             * be passed on or compared.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void C2(CalleeInfo callee, int code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                // Both parcels come from the pool and are recycled in finally, so they go back
                // even when transact or readException throws.
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ISandbox._Parcel.writeTypedObject(data, callee, 0);
                    data.writeInt(code);
                    data.writeString(message);
                    // Flags 0 makes this a blocking two-way call: the thread waits until the other
                    // process's onTransact returns.
                    this.remote.transact(Stub.TRANSACTION_C2, data, reply, 0);
                    // readException rethrows on this side any exception the other side wrote into
                    // the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void G1(CalleeInfo callee, IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ISandbox._Parcel.writeTypedObject(data, callee, 0);
                    // writeStrongBinder passes a live reference, so the receiver gets a proxy to
                    // the same object rather than a copy.
                    data.writeStrongBinder(binder);
                    this.remote.transact(Stub.TRANSACTION_G1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void Y0(CalleeInfo callee) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ISandbox._Parcel.writeTypedObject(data, callee, 0);
                    this.remote.transact(Stub.TRANSACTION_Y0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
