/*
 * Carries a single int result code to a callback object that may be in another process. The Proxy
 * writes the interface token and the int, then sends transaction 1. Stub.onTransact checks the
 * token, reads the int and calls onUninstallResult on the implementing object. Default is a no-op
 * that can be installed as the Proxy fallback.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 卸载应用结果回调
 */
public interface OnUninstallAppListener extends IInterface {
    /**
     * Only an int crosses, so neither direction has a presence flag or Parcelable handling.
     */
    void onUninstallResult(int retCode) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements OnUninstallAppListener {
        /**
         * enforceInterface compares this with the token the Proxy wrote; the two must be
         * identical.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.engine.OnUninstallAppListener";

        static final int TRANSACTION_onUninstallResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static OnUninstallAppListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns this process's own Stub when the Binder is local, so no Parcel is built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof OnUninstallAppListener) {
                return (OnUninstallAppListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onUninstallResult: {
                data.enforceInterface(DESCRIPTOR);
                // The one int the Proxy writes after the token; nothing else follows in the
                // Parcel.
                int _arg0 = data.readInt();
                this.onUninstallResult(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OnUninstallAppListener {
            /**
             * Static fallback shared by every Proxy here; used only when transact returns false.
             */
            public static OnUninstallAppListener sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onUninstallResult(int retCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(retCode);
                    // Flags 0 make the caller wait until the remote onUninstallResult has
                    // returned.
                    boolean _status = mRemote.transact(TRANSACTION_onUninstallResult, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onUninstallResult(retCode);
                        return;
                    }
                    // Rethrows an exception recorded on the remote side; otherwise it consumes the
                    // success marker.
                    _reply.readException();
                } finally {
                    // Both pooled Parcels are returned in finally on every exit path.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing: void calls return at once, the others give 0, false or null. asBinder returns null.
     */
    class Default implements OnUninstallAppListener {
        @Override
        public void onUninstallResult(int retCode) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
