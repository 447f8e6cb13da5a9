/*
 * Carries ten listener callbacks across a Binder boundary, each a one-way notification with no
 * return value. The listener's owner extends Stub, whose onTransact reads each call's arguments
 * from the incoming Parcel and invokes the matching method on itself. A holder in another process
 * uses a Proxy, which writes the same arguments in the same order under a numbered transaction
 * code and waits for the reply. asInterface chooses between the local object and a Proxy, so a
 * caller in the listener's own process skips parceling. All Proxy instances share one static
 * fallback, used only when a transaction goes unhandled.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * EMV 流程回调
 */
public interface OnEmvProcessListener extends IInterface {
    void onStatus(byte stateCode) throws RemoteException;
    void onMessage(String messages, String messageInfo) throws RemoteException;
    void onCardDetected(boolean isCardIC, int cardMedium) throws RemoteException;
    void onProcessResult(Bundle bundle) throws RemoteException;
    void onCandidateApps(List<String> info, boolean isSDKProc) throws RemoteException;
    void onDataRead(String dataTlv, int dataType, int algType) throws RemoteException;
    void onEvent(int resultCode, Bundle bundle) throws RemoteException;
    void onError(String messages) throws RemoteException;
    void onTagData(String tagCollection, String cardMedium) throws RemoteException;
    void onPrompt(String messages) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements OnEmvProcessListener {
        /**
         * Each Proxy call writes this token first and each Stub case checks it with
         * enforceInterface, so a Parcel built for another interface raises SecurityException
         * instead of being misread. It is also the key that attachInterface registers for
         * queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.emv.OnEmvProcessListener";

        /**
         * These codes select the case in onTransact. A Proxy and a Stub in different processes
         * must agree on every number, or calls reach the wrong method or fall through to
         * super.onTransact.
         */
        static final int TRANSACTION_onStatus = 1;
        static final int TRANSACTION_onMessage = 2;
        static final int TRANSACTION_onCardDetected = 3;
        static final int TRANSACTION_onProcessResult = 4;
        static final int TRANSACTION_onCandidateApps = 5;
        static final int TRANSACTION_onDataRead = 6;
        static final int TRANSACTION_onEvent = 7;
        static final int TRANSACTION_onError = 8;
        static final int TRANSACTION_onTagData = 9;
        static final int TRANSACTION_onPrompt = 10;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it and hand it back directly, with no Proxy, when the binder lives
            // in the caller's process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static OnEmvProcessListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives null for a binder from another process, and the instanceof
            // check also rejects a local object registered under a different interface; both cases
            // end in a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof OnEmvProcessListener) {
                return (OnEmvProcessListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so this is what a caller hands to writeStrongBinder when
            // passing the listener to another process.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every case checks the token, reads arguments in exactly the order the matching Proxy
            // method wrote them, calls the implementation, then writes the no-exception header
            // that the Proxy's readException consumes. Exceptions thrown by the implementation are
            // not caught in this method.
            switch (code) {
            case INTERFACE_TRANSACTION:
                // Answers the framework's descriptor query without a token check, which is how
                // getInterfaceDescriptor on the binder returns this interface's name.
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onStatus: {
                data.enforceInterface(DESCRIPTOR);
                byte _arg0 = data.readByte();
                this.onStatus(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onMessage: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                this.onMessage(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onCardDetected: {
                data.enforceInterface(DESCRIPTOR);
                // Booleans travel as ints; the Proxy writes 1 or 0, and any nonzero value reads
                // back as true.
                boolean _arg0 = data.readInt() != 0;
                int _arg1 = data.readInt();
                this.onCardDetected(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onProcessResult: {
                data.enforceInterface(DESCRIPTOR);
                // A leading int says whether a Bundle follows. With 0 the Proxy wrote no Bundle
                // bytes, so creating one here would read past the data meant for later arguments.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                this.onProcessResult(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onCandidateApps: {
                data.enforceInterface(DESCRIPTOR);
                // Reads the list written by writeStringList; a null list on the sending side comes
                // back as null rather than as an empty list.
                List<String> _arg0 = data.createStringArrayList();
                boolean _arg1 = data.readInt() != 0;
                this.onCandidateApps(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onDataRead: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                this.onDataRead(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onEvent: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // resultCode is read before the presence flag because the Proxy's onEvent writes
                // it first; the usual 1/0 flag then decides whether a Bundle follows.
                Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                this.onEvent(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onError: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.onError(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onTagData: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                this.onTagData(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onPrompt: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.onPrompt(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not listed go to Binder.onTransact, which handles framework codes and
            // otherwise returns false. That false surfaces as a false result from the Proxy's
            // transact and triggers its sDefaultImpl path.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used when the listener lives in another process. Each method packs its arguments into
         * pooled Parcels, sends them with transact, and then rethrows any exception the Stub side
         * recorded in the reply.
         */
        public static class Proxy implements OnEmvProcessListener {
            /**
             * Static, so one value serves every Proxy of this interface. It is read only after
             * transact returns false, and the call is then rerun on it locally with the original
             * arguments.
             */
            public static OnEmvProcessListener sDefaultImpl;
            /**
             * Binder of the remote listener; every call goes through it and asBinder returns it
             * unchanged.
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
            public void onStatus(byte stateCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first because the Stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(stateCode);
                    // Flags 0 makes this a two-way call, so the method blocks until the Stub has
                    // run onStatus and written its reply.
                    boolean _status = mRemote.transact(TRANSACTION_onStatus, _data, _reply, 0);
                    // With sDefaultImpl set, an unhandled transaction is rerun on it and the reply
                    // is never read. Without it, the code falls through to readException on the
                    // reply as on success.
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onStatus(stateCode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // The finally block recycles both Parcels on every exit, including the early
                    // return to sDefaultImpl and a thrown RemoteException; they come from the pool
                    // behind obtain and must not be touched afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMessage(String messages, String messageInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(messages);
                    _data.writeString(messageInfo);
                    boolean _status = mRemote.transact(TRANSACTION_onMessage, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onMessage(messages, messageInfo);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCardDetected(boolean isCardIC, int cardMedium) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as 1 or 0 to match the int the Stub reads back into a boolean.
                    _data.writeInt(isCardIC ? 1 : 0);
                    _data.writeInt(cardMedium);
                    boolean _status = mRemote.transact(TRANSACTION_onCardDetected, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onCardDetected(isCardIC, cardMedium);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProcessResult(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the Bundle, or 0 alone for null, matching the flag the
                    // Stub checks before creating a Bundle.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_onProcessResult, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onProcessResult(bundle);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCandidateApps(List<String> info, boolean isSDKProc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList encodes null differently from an empty list, so the listener
                    // can tell the two apart.
                    _data.writeStringList(info);
                    _data.writeInt(isSDKProc ? 1 : 0);
                    boolean _status = mRemote.transact(TRANSACTION_onCandidateApps, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onCandidateApps(info, isSDKProc);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDataRead(String dataTlv, int dataType, int algType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(dataTlv);
                    _data.writeInt(dataType);
                    _data.writeInt(algType);
                    boolean _status = mRemote.transact(TRANSACTION_onDataRead, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onDataRead(dataTlv, dataType, algType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onEvent(int resultCode, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // resultCode goes before the Bundle flag; swapping these writes would make the
                    // Stub take the flag as the code and the code as the flag.
                    _data.writeInt(resultCode);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_onEvent, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onEvent(resultCode, bundle);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String messages) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(messages);
                    boolean _status = mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onError(messages);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTagData(String tagCollection, String cardMedium) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tagCollection);
                    _data.writeString(cardMedium);
                    boolean _status = mRemote.transact(TRANSACTION_onTagData, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onTagData(tagCollection, cardMedium);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPrompt(String messages) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(messages);
                    boolean _status = mRemote.transact(TRANSACTION_onPrompt, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onPrompt(messages);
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
    class Default implements OnEmvProcessListener {
        @Override
        public void onStatus(byte stateCode) throws RemoteException {
        }

        @Override
        public void onMessage(String messages, String messageInfo) throws RemoteException {
        }

        @Override
        public void onCardDetected(boolean isCardIC, int cardMedium) throws RemoteException {
        }

        @Override
        public void onProcessResult(Bundle bundle) throws RemoteException {
        }

        @Override
        public void onCandidateApps(List<String> info, boolean isSDKProc) throws RemoteException {
        }

        @Override
        public void onDataRead(String dataTlv, int dataType, int algType) throws RemoteException {
        }

        @Override
        public void onEvent(int resultCode, Bundle bundle) throws RemoteException {
        }

        @Override
        public void onError(String messages) throws RemoteException {
        }

        @Override
        public void onTagData(String tagCollection, String cardMedium) throws RemoteException {
        }

        @Override
        public void onPrompt(String messages) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // With no binder behind it, this object only works in-process, for example as a
            // Proxy's sDefaultImpl; anywhere a listener is written with
            // writeStrongBinder(listener.asBinder()), it sends a null binder.
            return null;
        }
    }
}
