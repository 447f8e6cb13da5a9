/*
 * Sends an int result code and an optional Bundle to a callback object across a Binder boundary.
 * On the sending side a Proxy serialises token, code, presence flag and Bundle, then transacts
 * code 1. On the receiving side Stub.onTransact reverses those steps and calls onResult on the
 * implementing object. asInterface hands back the local object in-process and wraps a remote
 * Binder in a Proxy otherwise.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 混合渠道支付结果回调
 */
public interface OnMixPayResultListener extends IInterface {
    /**
     * resultData may be null; the Parcel layout keeps null apart from an empty Bundle.
     */
    void onResult(int retCode, Bundle resultData) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements OnMixPayResultListener {
        /**
         * Shared by writeInterfaceToken in the Proxy and enforceInterface in onTransact; both must
         * match exactly.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.engine.OnMixPayResultListener";

        static final int TRANSACTION_onResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static OnMixPayResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result here means the Binder is this process's own Stub, so calls skip
            // Parcel marshalling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof OnMixPayResultListener) {
                return (OnMixPayResultListener) iin;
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
            case TRANSACTION_onResult: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // Reads must follow the Proxy's write order: the int code first, then the flag,
                // then the Bundle only if the flag is nonzero.
                Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                this.onResult(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OnMixPayResultListener {
            /**
             * A static fallback for all Proxies of this interface, consulted only when transact
             * reports the code unhandled.
             */
            public static OnMixPayResultListener sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onResult(int retCode, Bundle resultData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(retCode);
                    if (resultData != null) {
                        _data.writeInt(1);
                        resultData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The reply Parcel receives the no-exception marker that onTransact writes
                    // after onResult returns.
                    boolean _status = mRemote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onResult(retCode, resultData);
                        return;
                    }
                    // Rethrows any exception the remote side recorded; on success it just consumes
                    // the marker.
                    _reply.readException();
                } finally {
                    // Parcels are pooled, so finally returns both even if transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing: void calls return at once, the others give 0, false or null. asBinder returns null.
     */
    class Default implements OnMixPayResultListener {
        @Override
        public void onResult(int retCode, Bundle resultData) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
