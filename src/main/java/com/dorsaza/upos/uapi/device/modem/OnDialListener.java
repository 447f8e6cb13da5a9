/*
 * Defines a one-method Binder callback carrying an int result code; it is passed to
 * ModemDriver.dial so the service can report back to the caller. Stub receives the call, Proxy
 * sends it and Default ignores the code.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnDialListener extends IInterface {
    void onResult(int retCode) throws RemoteException;

    public static abstract class Stub extends Binder implements OnDialListener {
        /**
         * Must match on both sides, because Proxy writes it and onTransact enforces it.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.modem.OnDialListener";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub when the binder lives in this process, so the callback runs
         * directly. Otherwise it wraps the binder in a Proxy, and null stays null.
         */
        public static OnDialListener asInterface(IBinder iBinder) {
            IInterface iInterface;
            if (iBinder == null) {
                return null;
            }
            if ((iInterface = iBinder.queryLocalInterface(DESCRIPTOR)) != null && iInterface instanceof OnDialListener) {
                return (OnDialListener) iInterface;
            }
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single int argument is read and handed straight to onResult.
                    this.onResult(data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OnDialListener {
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onResult(int retCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(retCode);
                    // Flags 0 make this a synchronous call: the calling thread waits until the
                    // remote onResult returns, and readException then rethrows any exception it
                    // reported.
                    this.mRemote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                    return;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Ignores every result and has no binder.
     */
    class Default implements OnDialListener {
        public Default() {
        }

        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int retCode) throws RemoteException {
        }
    }

}
