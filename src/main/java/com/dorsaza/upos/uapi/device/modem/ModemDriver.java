package com.dorsaza.upos.uapi.device.modem;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to a modem driver. Every call can throw RemoteException when the process on the
 * other side dies.
 */
public interface ModemDriver extends IInterface {
    void setConfig(Bundle bundle) throws RemoteException;

    int receive(byte[] byArray) throws RemoteException;

    int dial(DialParam dialParam, OnDialListener onDialListener) throws RemoteException;

    void reset() throws RemoteException;

    int send(byte[] byArray) throws RemoteException;

    void disconnect() throws RemoteException;

    boolean isConnected() throws RemoteException;

    public static abstract class Stub extends Binder implements ModemDriver {
        /**
         * Both sides must use the same descriptor. enforceInterface rejects a call whose interface
         * token differs.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.modem.ModemDriver";
        /**
         * These codes are the wire contract between Proxy and Stub. Each method needs its own
         * number, and changing one breaks callers built with the old value.
         */
        static final int TRANSACTION_dial = 2;
        static final int TRANSACTION_send = 5;
        static final int TRANSACTION_reset = 7;
        static final int TRANSACTION_disconnect = 4;
        static final int TRANSACTION_receive = 6;
        static final int TRANSACTION_setConfig = 1;
        static final int TRANSACTION_isConnected = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ModemDriver getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A null binder gives null. A binder in the same process returns the local object, so
         * calls skip marshalling. Any other binder is wrapped in a Proxy.
         */
        public static ModemDriver asInterface(IBinder iBinder) {
            IInterface iInterface;
            if (iBinder == null) {
                return null;
            }
            if ((iInterface = iBinder.queryLocalInterface(DESCRIPTOR)) != null && iInterface instanceof ModemDriver) {
                return (ModemDriver) iInterface;
            }
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
            switch (n) {
                case INTERFACE_TRANSACTION: {
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_receive: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int n3 = parcel.readInt();
                    // Only the buffer length arrives, with -1 meaning null. A 64-byte buffer from
                    // the caller becomes a fresh 64-byte array here, which the implementation
                    // fills and which is sent back after the int result.
                    byte[] byArray = n3 >= 0 ? new byte[n3] : null;
                    n = this.receive(byArray);
                    parcel2.writeNoException();
                    parcel2.writeInt(n);
                    parcel2.writeByteArray(byArray);
                    return true;
                }
                case TRANSACTION_send: {
                    parcel.enforceInterface(DESCRIPTOR);
                    n = this.send(parcel.createByteArray());
                    parcel2.writeNoException();
                    parcel2.writeInt(n);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    parcel.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    parcel2.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnected: {
                    parcel.enforceInterface(DESCRIPTOR);
                    boolean bl = this.isConnected();
                    parcel2.writeNoException();
                    parcel2.writeInt(bl ? 1 : 0);
                    return true;
                }
                case TRANSACTION_dial: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // A leading int of 1 says a DialParam follows. A 0 delivers null to dial.
                    DialParam dialParam = parcel.readInt() != 0 ? (DialParam) DialParam.CREATOR.createFromParcel(parcel) : null;
                    // A null binder from the caller reaches dial as a null listener.
                    n = this.dial(dialParam, OnDialListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    parcel2.writeInt(n);
                    return true;
                }
                case TRANSACTION_setConfig: {
                    parcel.enforceInterface(DESCRIPTOR);
                    Bundle bundle = parcel.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(parcel) : null;
                    this.setConfig(bundle);
                    parcel2.writeNoException();
                    return true;
                }
                case TRANSACTION_reset: {
                    parcel.enforceInterface(DESCRIPTOR);
                    this.reset();
                    parcel2.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder, which returns false for them.
            return super.onTransact(n, parcel, parcel2, n2);
        }

        public static class Proxy implements ModemDriver {
            /**
             * Fallback used only when transact returns false. It stays null unless something
             * assigns it.
             */
            public static ModemDriver sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void setConfig(Bundle bundle) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call. When transact returns false and a
                    // default impl exists, the call goes to that impl. Otherwise readException
                    // rethrows any exception the remote side reported before the reply is read.
                    if (!this.mRemote.transact(TRANSACTION_setConfig, parcel, parcel2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setConfig(bundle);
                        return;
                    }
                    parcel2.readException();
                    return;
                }
                finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // a call throws.
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public int receive(byte[] byArray) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (byArray == null) {
                        // Only the length is sent, never the contents. -1 stands for a null array,
                        // which the Stub turns into a null buffer.
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(byArray.length);
                    }
                    if (!this.mRemote.transact(TRANSACTION_receive, parcel, parcel2, 0) && Stub.getDefaultImpl() != null) {
                        int n = Stub.getDefaultImpl().receive(byArray);
                        return n;
                    }
                    parcel2.readException();
                    int n = parcel2.readInt();
                    // The reply bytes are copied into the caller's own array. The received data
                    // therefore appears in place, next to the returned count.
                    parcel2.readByteArray(byArray);
                    return n;
                }
                finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public int dial(DialParam dialParam, OnDialListener onDialListener) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (dialParam != null) {
                        parcel.writeInt(1);
                        dialParam.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // A null listener is written as a null binder. The remote side then sees null.
                    parcel.writeStrongBinder(onDialListener != null ? onDialListener.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_dial, parcel, parcel2, 0) && Stub.getDefaultImpl() != null) {
                        int n = Stub.getDefaultImpl().dial(dialParam, onDialListener);
                        return n;
                    }
                    parcel2.readException();
                    int n = parcel2.readInt();
                    return n;
                }
                finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public void reset() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_reset, parcel, parcel2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().reset();
                        return;
                    }
                    parcel2.readException();
                    return;
                }
                finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public int send(byte[] byArray) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeByteArray(byArray);
                    if (!this.mRemote.transact(TRANSACTION_send, parcel, parcel2, 0) && Stub.getDefaultImpl() != null) {
                        int n = Stub.getDefaultImpl().send(byArray);
                        return n;
                    }
                    parcel2.readException();
                    int n = parcel2.readInt();
                    return n;
                }
                finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public void disconnect() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_disconnect, parcel, parcel2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().disconnect();
                        return;
                    }
                    parcel2.readException();
                    return;
                }
                finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public boolean isConnected() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // bl is true when the transaction was handled or there is no default impl. In
                    // both cases the reply parcel is read. Only a false transact with a default
                    // impl set delegates.
                    boolean bl = this.mRemote.transact(TRANSACTION_isConnected, parcel, parcel2, 0) || Stub.getDefaultImpl() == null;
                    if (!bl) {
                        boolean bl2 = Stub.getDefaultImpl().isConnected();
                        return bl2;
                    }
                    parcel2.readException();
                    // Any non-zero int reads as connected, matching the Stub's 1/0 encoding.
                    bl = parcel2.readInt() != 0;
                    return bl;
                }
                finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation that returns 0 or false. asBinder gives null, so it cannot be passed
     * across processes.
     */
    class Default implements ModemDriver {
        public Default() {
        }

        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setConfig(Bundle bundle) throws RemoteException {
        }

        @Override
        public int receive(byte[] byArray) throws RemoteException {
            return 0;
        }

        @Override
        public int dial(DialParam dialParam, OnDialListener onDialListener) throws RemoteException {
            return 0;
        }

        @Override
        public void reset() throws RemoteException {
        }

        @Override
        public boolean isConnected() throws RemoteException {
            return false;
        }

        @Override
        public void disconnect() throws RemoteException {
        }

        @Override
        public int send(byte[] byArray) throws RemoteException {
            return 0;
        }
    }

}
