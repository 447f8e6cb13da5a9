/*
 * Carries scanner calls over Binder between a client and a scanner service. setConfig sends an
 * optional Bundle, startScan sends a mode and an OnScannedListener binder the service can use to
 * return scans, and stopScan sends nothing. Each Proxy method writes the interface token and
 * arguments, calls transact with its code and waits for the reply. The Stub's onTransact reads
 * them back in the same order and runs the method on the service object. All three methods are
 * void, so only an exception can come back.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 设备扫码
 */
public interface InnerScanner extends IInterface {
    void setConfig(Bundle params) throws RemoteException;
    void startScan(int mode, OnScannedListener listener) throws RemoteException;
    void stopScan() throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements InnerScanner {
        /**
         * First item of every call and checked by enforceInterface; also the key attachInterface
         * and queryLocalInterface use to find a same-process object.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.scanner.InnerScanner";

        /**
         * Codes 1 to 3 select the method in onTransact and must match on both sides.
         */
        static final int TRANSACTION_setConfig = 1;
        static final int TRANSACTION_startScan = 2;
        static final int TRANSACTION_stopScan = 3;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface return this object itself to a caller
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static InnerScanner asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof InnerScanner) {
                return (InnerScanner) iin;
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
            case TRANSACTION_setConfig: {
                data.enforceInterface(DESCRIPTOR);
                // A leading 1 means a Bundle follows; 0 means the caller passed null.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                this.setConfig(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startScan: {
                data.enforceInterface(DESCRIPTOR);
                // mode is read before the listener because the Proxy's startScan writes it first.
                // This is the reverse of searchCard in the card reader, so each pair has to be
                // kept in step on its own.
                int _arg0 = data.readInt();
                // Becomes the caller's own listener object when local, or a Proxy back to the
                // caller otherwise; null stays null.
                OnScannedListener _arg1 = OnScannedListener.Stub.asInterface(data.readStrongBinder());
                this.startScan(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopScan: {
                data.enforceInterface(DESCRIPTOR);
                this.stopScan();
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes fall through to Binder, which returns false, and the Proxy then sees a
            // false status.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements InnerScanner {
            /**
             * Static fallback shared by all Proxies, called only when transact returns false.
             */
            public static InnerScanner sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setConfig(Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A two-way call with flags 0: it returns only after the service's setConfig
                    // has finished.
                    boolean _status = mRemote.transact(TRANSACTION_setConfig, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setConfig(params);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool on the fallback return
                    // and on exceptions as well.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startScan(int mode, OnScannedListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_startScan, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.startScan(mode, listener);
                        return;
                    }
                    // Rethrows an exception the service reported; otherwise the call simply
                    // completes.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_stopScan, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.stopScan();
                        return;
                    }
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
    class Default implements InnerScanner {
        @Override
        public void setConfig(Bundle params) throws RemoteException {
        }

        @Override
        public void startScan(int mode, OnScannedListener listener) throws RemoteException {
        }

        @Override
        public void stopScan() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
