/*
 * Carries network event callbacks (connected, disconnected, failed, data) across processes over
 * Android Binder. A caller in another process holds a Proxy: each method writes the interface
 * token, the int result and, for onData, a presence flag plus the Bundle into a Parcel, then sends
 * it with a fixed transaction code. On the receiving side, Stub.onTransact checks the token, reads
 * the values back in the same order and calls the matching method of the concrete Stub subclass.
 * asInterface decides which side a caller talks to. When the remote side does not handle a code,
 * Proxy falls back to the shared static sDefaultImpl.
 */
package com.dorsaza.upos.uapi.network;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 网络事件回调
 */
public interface NetWorkListener extends IInterface {
    /**
     * Each callback declares RemoteException because through a Proxy it is a Binder transaction;
     * ret is passed through unchanged on both sides.
     */
    void onConnected(int ret) throws RemoteException;
    void onDisconnected(int ret) throws RemoteException;
    void onFailed(int ret) throws RemoteException;
    void onData(int ret, Bundle data) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements NetWorkListener {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact; it is also the key for attachInterface and queryLocalInterface, so both
         * processes must use the identical string or enforceInterface throws a SecurityException.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.network.NetWorkListener";

        /**
         * The codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and must be numbered
         * identically in Proxy and Stub on both sides, or calls reach the wrong method.
         */
        static final int TRANSACTION_onConnected = 1;
        static final int TRANSACTION_onDisconnected = 2;
        static final int TRANSACTION_onFailed = 3;
        static final int TRANSACTION_onData = 4;

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets asInterface return it
            // directly instead of wrapping it in a Proxy when caller and listener share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static NetWorkListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only for a local Binder that attached this descriptor; a binder from
            // another process gives null and is wrapped in a Proxy below.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof NetWorkListener) {
                return (NetWorkListener) iin;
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
            // The system's descriptor query; replying with DESCRIPTOR lets a caller learn which
            // interface this binder implements.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onConnected: {
                // The token is the first thing Proxy writes, so it must be checked before any
                // argument is read; every read below follows the exact write order of the matching
                // Proxy method.
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.onConnected(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onDisconnected: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.onDisconnected(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onFailed: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.onFailed(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onData: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // The int is the marker Proxy.onData writes: 1 means a Bundle follows, 0 means the
                // caller passed null, so here _arg1 becomes null and nothing more is read.
                Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                this.onData(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not listed above fall to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements NetWorkListener {
            /**
             * Static, so one fallback serves every Proxy instance; it is used only when transact
             * reports that the remote side did not handle the code.
             */
            public static NetWorkListener sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onConnected(int ret) throws RemoteException {
                // Both Parcels come from the system pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ret);
                    // Flags 0 make this a two-way call that blocks until the remote onTransact
                    // returns; a false result with sDefaultImpl set runs the call locally on the
                    // fallback instead.
                    boolean _status = mRemote.transact(TRANSACTION_onConnected, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onConnected(ret);
                        return;
                    }
                    // Rethrows an exception the remote side wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnected(int ret) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ret);
                    boolean _status = mRemote.transact(TRANSACTION_onDisconnected, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onDisconnected(ret);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(int ret) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ret);
                    boolean _status = mRemote.transact(TRANSACTION_onFailed, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onFailed(ret);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onData(int ret, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ret);
                    // Writes a presence marker before the Bundle (1 and the contents, or 0 for
                    // null); Stub reads the same marker first, so the two must change together.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_onData, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        // The fallback receives the caller's own Bundle object, not one rebuilt
                        // from the parcel.
                        sDefaultImpl.onData(ret, data);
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
    class Default implements NetWorkListener {
        @Override
        public void onConnected(int ret) throws RemoteException {
        }

        @Override
        public void onDisconnected(int ret) throws RemoteException {
        }

        @Override
        public void onFailed(int ret) throws RemoteException {
        }

        @Override
        public void onData(int ret, Bundle data) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
