/*
 * Delivers an int result and a byte array to a callback that may be in another process. The Proxy
 * writes the token, the int and the array, then sends transaction 1. Stub.onTransact checks the
 * token, reads the int and recreates the array, then calls onSignatureResult on the implementing
 * object. asInterface returns the local object in-process, and Default is a no-op that can serve
 * as the Proxy fallback.
 */
package com.dorsaza.upos.uapi.externalEquipment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 签名结果回调
 */
public interface OnSignatureListener extends IInterface {
    /**
     * signatureImage may be null; the Parcel keeps null apart from an empty array.
     */
    void onSignatureResult(int result, byte[] signatureImage) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements OnSignatureListener {
        /**
         * The Proxy's writeInterfaceToken and enforceInterface here must use this same string.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.externalEquipment.OnSignatureListener";

        static final int TRANSACTION_onSignatureResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static OnSignatureListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof OnSignatureListener) {
                return (OnSignatureListener) iin;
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
            case TRANSACTION_onSignatureResult: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // Reads the length that writeByteArray wrote; a length of -1, written for null,
                // gives null, and 0 gives an empty array.
                byte[] _arg1 = data.createByteArray();
                this.onSignatureResult(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OnSignatureListener {
            /**
             * Static fallback for every Proxy here, consulted only when transact returns false.
             */
            public static OnSignatureListener sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onSignatureResult(int result, byte[] signatureImage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    // The whole array is copied into this one transaction, so its size counts
                    // toward the Binder transaction buffer.
                    _data.writeByteArray(signatureImage);
                    // Flags 0 mean the caller blocks until the remote onSignatureResult returns.
                    boolean _status = mRemote.transact(TRANSACTION_onSignatureResult, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onSignatureResult(result, signatureImage);
                        return;
                    }
                    // Rethrows an exception recorded on the remote side; on success it consumes
                    // the marker.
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
    class Default implements OnSignatureListener {
        @Override
        public void onSignatureResult(int result, byte[] signatureImage) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
