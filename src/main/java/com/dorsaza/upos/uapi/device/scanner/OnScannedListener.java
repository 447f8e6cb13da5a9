/*
 * Lets a scanner service deliver scan results to the client over Binder. The client passes a Stub
 * subclass to startScan, and the service side holds it as a Proxy. Each onScanned call writes a
 * state int and a byte array, which the Stub reads back and hands to the client's method. The
 * sender is blocked until the client's method returns.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 扫码结果回调
 */
public interface OnScannedListener extends IInterface {
    /**
     * The byte array crosses with its length, so a null data arrives as null and an empty array
     * arrives as an empty array.
     */
    void onScanned(int state, byte[] data) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements OnScannedListener {
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.scanner.OnScannedListener";

        /**
         * The only method code; the Proxy and Stub must agree on it.
         */
        static final int TRANSACTION_onScanned = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static OnScannedListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof OnScannedListener) {
                return (OnScannedListener) iin;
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
            case TRANSACTION_onScanned: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // Builds a new array from the length the Proxy wrote, so the client gets a copy,
                // not the sender's array.
                byte[] _arg1 = data.createByteArray();
                this.onScanned(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OnScannedListener {
            /**
             * Static fallback, used when transact returns false.
             */
            public static OnScannedListener sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onScanned(int state, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    // state is written before data, the order in which onTransact reads them.
                    _data.writeByteArray(data);
                    boolean _status = mRemote.transact(TRANSACTION_onScanned, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onScanned(state, data);
                        return;
                    }
                    // Rethrows any exception the client side reported back.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing: void calls return at once, the others give 0, false or null. asBinder returns null.
     */
    class Default implements OnScannedListener {
        @Override
        public void onScanned(int state, byte[] data) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
