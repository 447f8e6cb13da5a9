/*
 * Lets the sandbox service deliver events to a listener in another process. A holder of an IBinder
 * gets an IEventListener from Stub.asInterface: in the same process that is the listener itself,
 * elsewhere a Proxy that packs type and message into a Parcel and transacts. On the receiving side
 * Stub.onTransact checks the interface token, unpacks the two values in the order the Proxy wrote
 * them and calls the subclass's onEvent. A listener is written by extending Stub and implementing
 * onEvent.
 */
package com.oplus.privacysandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract through which the sandbox service reports its events (type 4097: the sandbox SDK
 * is initialised; a non-empty message tells that it failed). onEvent uses FIRST_CALL_TRANSACTION.
 */
public interface IEventListener extends IInterface {
    public void onEvent(int type, String message) throws RemoteException;

    public abstract static class Stub extends Binder implements IEventListener {
        private static final String DESCRIPTOR = "com.oplus.privacysandbox.IEventListener";
        private static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // finds it for same-process callers and no parceling happens.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself for a same-process binder, and a Proxy
         * otherwise.
         */
        public static IEventListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IEventListener) {
                return (IEventListener) iin;
            }
            return new IEventListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Every call code must carry the descriptor token the Proxy writes first, so a
                // parcel built for another interface is refused here.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    // Reads the int and then the string, the order Proxy.onEvent writes them;
                    // changing the order on one side only would misread the call.
                    var _arg0 = data.readInt();
                    var _arg1 = data.readString();
                    onEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IEventListener {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onEvent(int type, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(message);
                    // Flags 0 makes the call synchronous, so this returns only after the
                    // listener's onEvent has run; readException then rethrows here an exception
                    // the listener side reported.
                    this.remote.transact(Stub.TRANSACTION_onEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
