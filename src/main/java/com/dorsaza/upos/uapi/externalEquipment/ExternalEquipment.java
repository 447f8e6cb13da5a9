/*
 * Exposes one remote call, startSignature, which sends a parameter Bundle and a callback Binder to
 * an implementing object and gets an int back. The Proxy writes the token, a 1/0 flag with the
 * Bundle, then the listener's Binder, and sends code 1. Stub.onTransact reads those in the same
 * order and turns the Binder back into an OnSignatureListener through that interface's
 * asInterface. It then calls startSignature and writes the int after the no-exception marker.
 * Because the listener travels as a live Binder, the implementation can call it across processes.
 */
package com.dorsaza.upos.uapi.externalEquipment;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 外接设备：签名板
 */
public interface ExternalEquipment extends IInterface {
    /**
     * Either argument may be null; a null params crosses as flag 0 and a null listener as a null
     * Binder.
     */
    int startSignature(Bundle params, OnSignatureListener listener) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements ExternalEquipment {
        /**
         * Must match the token the Proxy writes, or enforceInterface throws before the arguments
         * are read.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.externalEquipment.ExternalEquipment";

        static final int TRANSACTION_startSignature = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static ExternalEquipment asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ExternalEquipment) {
                return (ExternalEquipment) iin;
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
            case TRANSACTION_startSignature: {
                data.enforceInterface(DESCRIPTOR);
                // The flag comes before the listener Binder, matching the Proxy's write order.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                // For a listener from another process this yields a new OnSignatureListener Proxy;
                // for a same-process listener it yields the original object.
                OnSignatureListener _arg1 = OnSignatureListener.Stub.asInterface(data.readStrongBinder());
                int _result = this.startSignature(_arg0, _arg1);
                reply.writeNoException();
                // Written after the no-exception marker, matching the Proxy, which calls
                // readException before readInt.
                reply.writeInt(_result);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ExternalEquipment {
            /**
             * Static fallback for every Proxy of this interface; it is used only when transact
             * returns false.
             */
            public static ExternalEquipment sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int startSignature(Bundle params, OnSignatureListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null listener is sent as a null Binder, which asInterface on the far side
                    // turns into null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_startSignature, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        // With the fallback, the result comes from sDefaultImpl and finally still
                        // recycles both Parcels.
                        return sDefaultImpl.startSignature(params, listener);
                    }
                    _reply.readException();
                    // Only reached once readException found no remote exception.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Does nothing: void calls return at once, the others give 0, false or null. asBinder returns null.
     */
    class Default implements ExternalEquipment {
        @Override
        public int startSignature(Bundle params, OnSignatureListener listener) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
