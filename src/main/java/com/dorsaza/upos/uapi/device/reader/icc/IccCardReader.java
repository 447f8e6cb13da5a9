/*
 * Carries IC card reader calls across processes over Binder. A client wraps the service's IBinder
 * with Stub.asInterface. Each Proxy method then writes an interface token and its arguments into a
 * Parcel, calls transact with a fixed code, and reads back an exception slot and any result. On
 * the service side, a Stub subclass receives the call in onTransact, checks the token, reads the
 * arguments in the same order, runs the matching method and writes the reply. searchCard hands
 * over an OnSearchIccCardListener binder so the service can call back into the client.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IC 卡读卡器
 */
public interface IccCardReader extends IInterface {
    /**
     * searchCard returns nothing, so its outcome can only reach the caller through the listener's
     * onSearchResult. A null listener or null cardTypes arrives at the service as null; for
     * example new String[]{IccCardType.INDUSTRY_CARD} arrives as a one-element array.
     */
    void searchCard(OnSearchIccCardListener listener, int timeout, String[] cardTypes) throws RemoteException;
    boolean checkCardWithParams(Bundle params) throws RemoteException;
    void powerOff() throws RemoteException;
    boolean isCardInserted() throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements IccCardReader {
        /**
         * Written as the first item of every call and checked by enforceInterface on receipt, so a
         * Parcel built for another interface is refused; also the key that attachInterface and
         * queryLocalInterface match on.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.icc.IccCardReader";

        /**
         * Codes 1 to 4 pick the method in onTransact; a Proxy and a Stub must agree on each
         * number, or a call runs the wrong method or is unknown.
         */
        static final int TRANSACTION_searchCard = 1;
        static final int TRANSACTION_checkCardWithParams = 2;
        static final int TRANSACTION_powerOff = 3;
        static final int TRANSACTION_isCardInserted = 4;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly, so same-process callers skip Parcel marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static IccCardReader asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IccCardReader) {
                return (IccCardReader) iin;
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
            // Binder's descriptor query is answered with DESCRIPTOR alone, with no token to check
            // in the incoming data.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_searchCard: {
                // Throws SecurityException if the token the Proxy wrote differs from DESCRIPTOR,
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                // The listener crosses as a binder; asInterface turns it back into the caller's
                // own object when in the same process, or a Proxy that calls back across
                // processes, and null stays null.
                OnSearchIccCardListener _arg0 = OnSearchIccCardListener.Stub.asInterface(data.readStrongBinder());
                int _arg1 = data.readInt();
                String[] _arg2 = data.createStringArray();
                this.searchCard(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_checkCardWithParams: {
                data.enforceInterface(DESCRIPTOR);
                // Reads the presence flag the Proxy wrote: 1 means a Bundle follows, 0 means null
                // was passed and nothing follows.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                boolean _result = this.checkCardWithParams(_arg0);
                reply.writeNoException();
                // Booleans travel as an int, 1 for true and 0 for false; the Proxy reads any
                // nonzero value as true.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_powerOff: {
                data.enforceInterface(DESCRIPTOR);
                this.powerOff();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isCardInserted: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isCardInserted();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            }
            // Codes not matched above get Binder's default handling, which returns false for an
            // unknown code; the Proxy sees that as a false transact status.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IccCardReader {
            /**
             * Static, so one fallback serves every Proxy of this interface; when set, it handles a
             * call whose transact returned false.
             */
            public static IccCardReader sDefaultImpl;
            /**
             * asBinder returns this same binder, so passing the Proxy on hands over the remote
             * object, not the wrapper.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void searchCard(OnSearchIccCardListener listener, int timeout, String[] cardTypes) throws RemoteException {
                // Parcels come from a pool and go back in the finally block, which also runs on
                // the early return to sDefaultImpl and on exceptions; neither may be used after
                // recycle.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order here (token, listener, timeout, cardTypes) must match the
                    // read order in onTransact.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    _data.writeInt(timeout);
                    _data.writeStringArray(cardTypes);
                    // Flags 0 make this a two-way call, so it blocks until the service has run
                    // searchCard and written its reply.
                    boolean _status = mRemote.transact(TRANSACTION_searchCard, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.searchCard(listener, timeout, cardTypes);
                        return;
                    }
                    // Rethrows an exception the service side reported; it must be read before any
                    // result, matching writeNoException coming first in onTransact.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkCardWithParams(Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Example: a null params writes only 0 after the token, while a Bundle writes
                    // 1 and then its contents.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_checkCardWithParams, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.checkCardWithParams(params);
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
            public void powerOff() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_powerOff, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.powerOff();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isCardInserted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_isCardInserted, _data, _reply, 0);
                    // With no sDefaultImpl and a false status the reply is empty, so readException
                    // finds no error and readInt gives 0, making the result false.
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.isCardInserted();
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0;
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
    class Default implements IccCardReader {
        @Override
        public void searchCard(OnSearchIccCardListener listener, int timeout, String[] cardTypes) throws RemoteException {
        }

        @Override
        public boolean checkCardWithParams(Bundle params) throws RemoteException {
            return false;
        }

        @Override
        public void powerOff() throws RemoteException {
        }

        @Override
        public boolean isCardInserted() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
