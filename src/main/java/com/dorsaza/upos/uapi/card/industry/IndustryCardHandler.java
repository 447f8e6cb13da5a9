package com.dorsaza.upos.uapi.card.industry;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 行业卡（存储卡）操作
 */
public interface IndustryCardHandler extends IInterface {
    boolean setPowerOn(byte[] resetData) throws RemoteException;
    String getCardType() throws RemoteException;
    int exchangeApdu(IndustryCardCmd cmd) throws RemoteException;
    void quit() throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements IndustryCardHandler {
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.industry.IndustryCardHandler";

        static final int TRANSACTION_setPowerOn = 1;
        static final int TRANSACTION_getCardType = 2;
        static final int TRANSACTION_exchangeApdu = 3;
        static final int TRANSACTION_quit = 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static IndustryCardHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IndustryCardHandler) {
                return (IndustryCardHandler) iin;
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
            case TRANSACTION_setPowerOn: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg0 = data.createByteArray();
                boolean _result = this.setPowerOn(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getCardType: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getCardType();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_exchangeApdu: {
                data.enforceInterface(DESCRIPTOR);
                IndustryCardCmd _arg0 = data.readInt() != 0 ? IndustryCardCmd.CREATOR.createFromParcel(data) : null;
                int _result = this.exchangeApdu(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                if (_arg0 != null) {
                    reply.writeInt(1);
                    _arg0.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_quit: {
                data.enforceInterface(DESCRIPTOR);
                this.quit();
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IndustryCardHandler {
            public static IndustryCardHandler sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public boolean setPowerOn(byte[] resetData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(resetData);
                    boolean _status = mRemote.transact(TRANSACTION_setPowerOn, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.setPowerOn(resetData);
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
            public String getCardType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getCardType, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getCardType();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int exchangeApdu(IndustryCardCmd cmd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (cmd != null) {
                        _data.writeInt(1);
                        cmd.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_exchangeApdu, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.exchangeApdu(cmd);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    if (_reply.readInt() != 0) {
                        cmd.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void quit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_quit, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.quit();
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
    class Default implements IndustryCardHandler {
        @Override
        public boolean setPowerOn(byte[] resetData) throws RemoteException {
            return false;
        }

        @Override
        public String getCardType() throws RemoteException {
            return null;
        }

        @Override
        public int exchangeApdu(IndustryCardCmd cmd) throws RemoteException {
            return 0;
        }

        @Override
        public void quit() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
