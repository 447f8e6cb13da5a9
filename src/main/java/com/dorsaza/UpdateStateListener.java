/*
 * A Binder callback interface in the AIDL pattern, used to report update states as ints. Stub
 * decodes transaction code 1 into onStateChanged on the receiving side. Proxy sends the int from
 * the calling side. asInterface returns the local object when it lives in the same process, or a
 * Proxy otherwise. Default is a no-op.
 */
package com.dorsaza;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpdateStateListener extends IInterface {
    void onStateChanged(int state) throws RemoteException;

    abstract class Stub extends Binder implements UpdateStateListener {
        /**
         * Must match the token that Proxy writes, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.dorsaza.UpdateStateListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UpdateStateListener asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof UpdateStateListener)
                return (UpdateStateListener) iInterface;
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // 1598968902 is INTERFACE_TRANSACTION
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            } else {
                // Code 1 carries the token and then the state int. The reply holds only the
                // no-exception marker.
                data.enforceInterface(DESCRIPTOR);
                onStateChanged(data.readInt());
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements UpdateStateListener {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onStateChanged(int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    // Flags 0 makes this a two-way call, so the caller waits until the receiver's
                    // onStateChanged returns.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * A no-op implementation that has no binder.
     */
    class Default implements UpdateStateListener {
        public IBinder asBinder() {
            return null;
        }

        public void onStateChanged(int state) throws RemoteException {
        }
    }
}
