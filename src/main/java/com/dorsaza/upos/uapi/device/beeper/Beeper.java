/*
 * Carries a single mode-setting command to the beeper service over Binder. A client calls
 * Stub.asInterface and gets the local object or a Proxy. The Proxy writes the token and the mode
 * under code 1 and waits for the reply. Stub.onTransact checks the token, reads the int and calls
 * setMode. No value comes back, only the status that lets a service-side exception reach the
 * caller.
 */
package com.dorsaza.upos.uapi.device.beeper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 蜂鸣器
 */
public interface Beeper extends IInterface {
    /**
     * The meaning of mode values is left to the service implementation; this layer passes the int
     * through unchanged.
     */
    void setMode(int mode) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements Beeper {
        /**
         * Must match on both sides: it is checked in every request and used to find a local
         * object.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.beeper.Beeper";

        static final int TRANSACTION_setMode = 1;

        public Stub() {
            // Lets asInterface in the same process return this object without a Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static Beeper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof Beeper) {
                return (Beeper) iin;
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
            case TRANSACTION_setMode: {
                // Rejects a request whose token does not match DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.setMode(_arg0);
                // The reply carries only the status, which the Proxy checks with readException.
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements Beeper {
            /**
             * Shared by all Proxy instances and used only when transact returns false.
             */
            public static Beeper sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setMode(int mode) throws RemoteException {
                // Pooled Parcels, returned in the finally block on every path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    // Flag 0 makes this a blocking two-way call, even though no value is returned.
                    boolean _status = mRemote.transact(TRANSACTION_setMode, _data, _reply, 0);
                    // false means the service did not handle this code; the call is then passed to
                    // sDefaultImpl if one is set.
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setMode(mode);
                        return;
                    }
                    // Rethrows an exception that the service side reported.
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
    class Default implements Beeper {
        @Override
        public void setMode(int mode) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
