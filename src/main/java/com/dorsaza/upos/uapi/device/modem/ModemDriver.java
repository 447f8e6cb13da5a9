/*
 * Defines a Binder remote interface for a modem: configure, dial with a result callback, send and
 * receive bytes, check the link, disconnect and reset. Stub is the service side: onTransact checks
 * the interface token, decodes each call by its transaction code, invokes the abstract method and
 * writes the reply. Proxy is the client side and encodes the same arguments in the same order, so
 * each code and argument layout must stay identical on both ends. Default answers every call with
 * no action and zero, false or null. Proxy falls back to an optional static implementation when
 * transact returns false.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ModemDriver extends IInterface {
    void setConfig(Bundle bundle) throws RemoteException;

    int receive(byte[] buffer) throws RemoteException;

    int dial(DialParam dialParam, OnDialListener onDialListener) throws RemoteException;

    void reset() throws RemoteException;

    int send(byte[] buffer) throws RemoteException;

    void disconnect() throws RemoteException;

    boolean isConnected() throws RemoteException;

    public static abstract class Stub extends Binder implements ModemDriver {
        /**
         * The interface token is written first by every Proxy call and checked by enforceInterface
         * in onTransact, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.modem.ModemDriver";
        /**
         * These codes identify the method on the wire. Stub and Proxy share the constants, so
         * renumbering one breaks calls from clients that still use the old numbers.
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

        /**
         * Returns the static fallback held by Proxy, which is null until something assigns it.
         */
        public static ModemDriver getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Within the same process, queryLocalInterface returns the Stub itself, so calls go direct
         * without parceling. For a remote binder, a Proxy wraps it. A null binder gives null.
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

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a client ask which interface this binder implements; it is answered without
                // a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_receive: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the buffer size arrives, not its bytes. -1 marks a null buffer from the
                    // client; any other length allocates a zeroed array that the implementation
                    // fills.
                    int length = data.readInt();
                    byte[] buffer = length >= 0 ? new byte[length] : null;
                    int result = this.receive(buffer);
                    // The no-exception header goes first because Proxy calls readException before
                    // reading the int result and then the filled buffer.
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(buffer);
                    return true;
                }
                case TRANSACTION_send: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray reads the length-prefixed array that writeByteArray wrote on
                    // the client.
                    int result = this.send(data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean connected = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                }
                case TRANSACTION_dial: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 means the client passed null; otherwise the DialParam
                    // fields follow in their parcel order.
                    DialParam dialParam = data.readInt() != 0 ? DialParam.CREATOR.createFromParcel(data) : null;
                    // The listener arrives as a binder and is wrapped back into an OnDialListener,
                    // so the service can report the dial result to the caller through onResult.
                    int result = this.dial(dialParam, OnDialListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    // This uses the same 1/0 null marker as dial, followed by the flattened
                    // Bundle.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.setConfig(bundle);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ModemDriver {
            /**
             * Shared fallback used by every Proxy instance when the remote end does not handle a
             * transaction.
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
                // Parcels come from a pool and are returned by recycle in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // transact returning false means the code was not handled. With a fallback
                    // set, the call is repeated locally instead of reading the empty reply.
                    if (!this.mRemote.transact(TRANSACTION_setConfig, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setConfig(bundle);
                        return;
                    }
                    // Rethrows an exception the service reported; otherwise consumes the
                    // no-exception header.
                    _reply.readException();
                    return;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int receive(byte[] buffer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the length is sent, and the service allocates its own buffer of that
                    // size.
                    if (buffer == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(buffer.length);
                    }
                    if (!this.mRemote.transact(TRANSACTION_receive, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().receive(buffer);
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    // Copies the service's filled bytes back into the caller's array, so output
                    // comes back both in the array and in the returned int.
                    _reply.readByteArray(buffer);
                    return _result;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int dial(DialParam dialParam, OnDialListener onDialListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (dialParam != null) {
                        _data.writeInt(1);
                        dialParam.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener is sent as a binder reference rather than as data. A null
                    // listener becomes a null binder and arrives on the service side as null.
                    _data.writeStrongBinder(onDialListener != null ? onDialListener.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_dial, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().dial(dialParam, onDialListener);
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_reset, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().reset();
                        return;
                    }
                    _reply.readException();
                    return;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int send(byte[] buffer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray writes a length prefix and then the bytes; a null array is
                    // written as length -1.
                    _data.writeByteArray(buffer);
                    if (!this.mRemote.transact(TRANSACTION_send, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().send(buffer);
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_disconnect, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().disconnect();
                        return;
                    }
                    _reply.readException();
                    return;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // _status is true when the transaction was handled or there is no default impl. In
                    // both cases the reply parcel is read. Only a false transact with a default
                    // impl set delegates.
                    boolean _status = this.mRemote.transact(TRANSACTION_isConnected, _data, _reply, 0) || Stub.getDefaultImpl() == null;
                    if (!_status) {
                        return Stub.getDefaultImpl().isConnected();
                    }
                    _reply.readException();
                    // Any nonzero int counts as true, and the service writes 1 or 0.
                    boolean _result = _reply.readInt() != 0;
                    return _result;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * A no-op implementation: every command does nothing, numeric results are 0, isConnected is
     * false and asBinder is null, so it has no binder to pass to another process.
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
        public int receive(byte[] buffer) throws RemoteException {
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
        public int send(byte[] buffer) throws RemoteException {
            return 0;
        }
    }

}
