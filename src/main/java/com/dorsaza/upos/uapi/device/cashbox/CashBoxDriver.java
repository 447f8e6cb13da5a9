/*
 * Asks the cash box service to open the drawer and hands it a callback for the outcome. The Proxy
 * sends the listener as a binder; the Stub turns it back into a CashBoxListener, which in another
 * process is a proxy pointing into the caller's process. The call returns once the service's
 * openCashBox returns, and the result comes back later through listener.onOpenResult rather than
 * as a return value.
 */
package com.dorsaza.upos.uapi.device.cashbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 钱箱
 */
public interface CashBoxDriver extends IInterface {
    /**
     * The result is not returned here; the service reports it through listener.onOpenResult.
     */
    void openCashBox(CashBoxListener listener) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements CashBoxDriver {
        /**
         * Must match on both sides: every request carries it and onTransact checks it.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver";

        static final int TRANSACTION_openCashBox = 1;

        public Stub() {
            // Registers this object so asInterface in the same process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static CashBoxDriver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof CashBoxDriver) {
                return (CashBoxDriver) iin;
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
            case TRANSACTION_openCashBox: {
                // Throws on a token mismatch before the listener binder is read.
                data.enforceInterface(DESCRIPTOR);
                // A null binder becomes a null listener, so the service must allow for a caller
                // that passed none; a binder from another process becomes a CashBoxListener proxy.
                CashBoxListener _arg0 = CashBoxListener.Stub.asInterface(data.readStrongBinder());
                this.openCashBox(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements CashBoxDriver {
            /**
             * Shared by every Proxy and consulted only when transact returns false.
             */
            public static CashBoxDriver sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void openCashBox(CashBoxListener listener) throws RemoteException {
                // Pooled Parcels, returned in the finally block on every path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the listener's binder is sent, and a null listener is sent as a null
                    // binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Blocks until the service's openCashBox returns, not until the drawer result
                    // is known.
                    boolean _status = mRemote.transact(TRANSACTION_openCashBox, _data, _reply, 0);
                    // false means the service did not handle this code; the call then goes to
                    // sDefaultImpl if one is set.
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.openCashBox(listener);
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
    class Default implements CashBoxDriver {
        @Override
        public void openCashBox(CashBoxListener listener) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
