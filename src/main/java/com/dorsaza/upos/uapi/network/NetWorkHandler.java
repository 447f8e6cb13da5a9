/*
 * Defines a five-method remote interface whose calls carry ints, a String, a Bundle and
 * NetWorkListener callbacks between processes. Each Proxy method writes the interface token and
 * its arguments in declaration order and sends its own transaction code, 1 to 5. For
 * startListening, stopListening and openChannel it then reads an int result after the exception
 * marker. Stub.onTransact switches on the code, reads the same fields in the same order, calls the
 * matching method on the implementing object and fills the reply. Listeners travel as Binders, so
 * the implementation can call back into the client.
 */
package com.dorsaza.upos.uapi.network;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 网络通道
 */
public interface NetWorkHandler extends IInterface {
    /**
     * The boolean result crosses the Binder as an int, 1 for true and 0 for false.
     */
    boolean startListening(int networkType, NetWorkListener listener) throws RemoteException;
    /**
     * For a remote caller each transaction wraps the received Binder in a new Proxy, so this
     * listener object differs from the one startListening got, though both wrap the same Binder
     * returned by asBinder().
     */
    boolean stopListening(int networkType, NetWorkListener listener) throws RemoteException;
    void addListener(NetWorkListener listener) throws RemoteException;
    /**
     * host may be null; writeString and readString carry a null through as null.
     */
    void sendRequest(String host, int timeout, NetWorkListener listener) throws RemoteException;
    /**
     * params may be null; it crosses as a 0 flag and arrives as null.
     */
    int openChannel(Bundle params) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements NetWorkHandler {
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.network.NetWorkHandler";

        /**
         * Each code is shared by one Proxy method and one onTransact case; the pair must agree,
         * and no two methods may use the same value.
         */
        static final int TRANSACTION_startListening = 1;
        static final int TRANSACTION_stopListening = 2;
        static final int TRANSACTION_addListener = 3;
        static final int TRANSACTION_sendRequest = 4;
        static final int TRANSACTION_openChannel = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static NetWorkHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof NetWorkHandler) {
                return (NetWorkHandler) iin;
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
            case TRANSACTION_startListening: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // A null Binder from the Proxy becomes a null listener here.
                NetWorkListener _arg1 = NetWorkListener.Stub.asInterface(data.readStrongBinder());
                boolean _result = this.startListening(_arg0, _arg1);
                reply.writeNoException();
                // true goes out as 1 and false as 0; the Proxy's readInt() != 0 turns it back.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_stopListening: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                NetWorkListener _arg1 = NetWorkListener.Stub.asInterface(data.readStrongBinder());
                boolean _result = this.stopListening(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_addListener: {
                data.enforceInterface(DESCRIPTOR);
                // No int precedes the listener for this code, so the read sequence differs from
                // startListening's.
                NetWorkListener _arg0 = NetWorkListener.Stub.asInterface(data.readStrongBinder());
                this.addListener(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendRequest: {
                data.enforceInterface(DESCRIPTOR);
                // Reads host, timeout, then listener, the order sendRequest's Proxy writes them;
                // any other order would misread the Parcel.
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                NetWorkListener _arg2 = NetWorkListener.Stub.asInterface(data.readStrongBinder());
                this.sendRequest(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_openChannel: {
                data.enforceInterface(DESCRIPTOR);
                // A flag of 0 means the caller passed null params and no Bundle data follows.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                int _result = this.openChannel(_arg0);
                reply.writeNoException();
                // The int result comes after the no-exception marker, matching readException then
                // readInt in the Proxy.
                reply.writeInt(_result);
                return true;
            }
            }
            // A code outside 1 to 5 and INTERFACE_TRANSACTION goes to Binder.onTransact, which
            // returns false for it, so the calling Proxy sees a false status.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements NetWorkHandler {
            /**
             * Static fallback shared by every Proxy of this interface; it runs only when transact
             * returns false.
             */
            public static NetWorkHandler sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public boolean startListening(int networkType, NetWorkListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(networkType);
                    // A null listener is sent as a null Binder and arrives as null through
                    // NetWorkListener.Stub.asInterface.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_startListening, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        // The fallback's own result is returned; with no fallback set, execution
                        // goes on to readException.
                        return sDefaultImpl.startListening(networkType, listener);
                    }
                    _reply.readException();
                    // Any nonzero int reads as true; 1 gives true and 0 gives false.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean stopListening(int networkType, NetWorkListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(networkType);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_stopListening, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.stopListening(networkType, listener);
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addListener(NetWorkListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // addListener returns nothing, so after readException the reply holds no
                    // further data.
                    boolean _status = mRemote.transact(TRANSACTION_addListener, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.addListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendRequest(String host, int timeout, NetWorkListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // host goes before timeout and listener; onTransact reads them in this same
                    // order.
                    _data.writeString(host);
                    _data.writeInt(timeout);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 make this wait until the remote sendRequest has returned, not until
                    // any listener callback fires.
                    boolean _status = mRemote.transact(TRANSACTION_sendRequest, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.sendRequest(host, timeout, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int openChannel(Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 flag lets the receiver tell a null params from a present Bundle.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_openChannel, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.openChannel(params);
                    }
                    _reply.readException();
                    // Read only after readException, so a remote exception is thrown before any
                    // result is taken.
                    _result = _reply.readInt();
                } finally {
                    // Both pooled Parcels are returned in finally, including on the fallback
                    // return.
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
    class Default implements NetWorkHandler {
        @Override
        public boolean startListening(int networkType, NetWorkListener listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean stopListening(int networkType, NetWorkListener listener) throws RemoteException {
            return false;
        }

        @Override
        public void addListener(NetWorkListener listener) throws RemoteException {
        }

        @Override
        public void sendRequest(String host, int timeout, NetWorkListener listener) throws RemoteException {
        }

        @Override
        public int openChannel(Bundle params) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
