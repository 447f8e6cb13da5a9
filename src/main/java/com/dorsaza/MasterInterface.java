/*
 * A Binder interface in the AIDL pattern with one call, startUpdate, which passes an
 * UpdateStateListener binder to the remote side and returns an int. Stub is the receiving side:
 * onTransact decodes transaction code 1 into startUpdate and writes the result back. Proxy is the
 * calling side and writes the same Parcel layout. asInterface picks between the local object and a
 * Proxy.
 */
package com.dorsaza;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MasterInterface extends IInterface {
    int startUpdate(UpdateStateListener listener) throws RemoteException;

    abstract class Stub extends Binder implements MasterInterface {
        /**
         * Proxy writes this descriptor as the interface token and enforceInterface checks it, so
         * the two strings must match.
         */
        private static final String DESCRIPTOR = "com.dorsaza.MasterInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MasterInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static MasterInterface asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Callers in the same process get the object itself and skip Parcel marshalling.
            if (iInterface != null && iInterface instanceof MasterInterface)
                return (MasterInterface) iInterface;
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
                // Code 1 carries the token and then the listener binder, which may be null. The
                // reply carries a no-exception marker and then the int result.
                data.enforceInterface(DESCRIPTOR);
                int result = startUpdate(UpdateStateListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
        }

        public static class Proxy implements MasterInterface {
            /**
             * A fallback used only when transact returns false and this field has been set.
             * Otherwise the reply is read as usual.
             */
            public static MasterInterface sDefaultImpl;

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public int startUpdate(UpdateStateListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken("com.dorsaza.MasterInterface");
                    IBinder iBinder = null;
                    if (listener != null)
                        iBinder = listener.asBinder();
                    _data.writeStrongBinder(iBinder);
                    if (!this.remote.transact(1, _data, _reply, 0) && MasterInterface.Stub.getDefaultImpl() != null)
                        return MasterInterface.Stub.getDefaultImpl().startUpdate(listener);
                    _reply.readException();
                    _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * A no-op implementation that has no binder and returns 0.
     */
    class Default implements MasterInterface {
        public IBinder asBinder() {
            return null;
        }

        public int startUpdate(UpdateStateListener listener) throws RemoteException {
            return 0;
        }
    }
}
