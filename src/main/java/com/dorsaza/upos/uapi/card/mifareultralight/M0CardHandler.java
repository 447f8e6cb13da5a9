/*
 * Defines the block commands for this card type (read, write, operate) and carries them over
 * Binder. Stub.asInterface gives a client either the local service object or a Proxy that packs
 * each call into a Parcel and sends it under a fixed code. Stub.onTransact on the service side
 * reads the arguments in the same order and calls the real method. The numbering here starts at 1
 * for readBlock, so it must not be mixed with the M1 interface's codes, and only readBlock returns
 * its array to the caller.
 */
package com.dorsaza.upos.uapi.card.mifareultralight;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * M0（Ultralight）卡操作
 */
public interface M0CardHandler extends IInterface {
    /**
     * data is in-out: after the call it holds what the service wrote, across processes as well as
     * in the same process.
     */
    int readBlock(int blockNo, byte[] data) throws RemoteException;
    int writeBlock(int blockNo, byte[] data) throws RemoteException;
    /**
     * value is sent only; transBlockNo follows it as an int.
     */
    int operateBlock(int operateType, int blockNo, byte[] value, int transBlockNo) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements M0CardHandler {
        /**
         * Checked against the token in every request and used to find a local object, so both
         * sides need this exact string.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.mifareultralight.M0CardHandler";

        /**
         * Both sides must use the same codes; a mismatch would dispatch a request to a different
         * method.
         */
        static final int TRANSACTION_readBlock = 1;
        static final int TRANSACTION_writeBlock = 2;
        static final int TRANSACTION_operateBlock = 3;

        public Stub() {
            // Lets asInterface in the same process return this object itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static M0CardHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof M0CardHandler) {
                return (M0CardHandler) iin;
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
            case TRANSACTION_readBlock: {
                // Throws when the request token does not match DESCRIPTOR, before any argument is
                // read.
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // This is a fresh array of the sent length, or null if the caller sent null.
                byte[] _arg1 = data.createByteArray();
                int _result = this.readBlock(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                // The filled array is written after the result, in the order the Proxy reads them.
                reply.writeByteArray(_arg1);
                return true;
            }
            case TRANSACTION_writeBlock: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                byte[] _arg1 = data.createByteArray();
                int _result = this.writeBlock(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_operateBlock: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                byte[] _arg2 = data.createByteArray();
                // The trailing int is transBlockNo, read after the array to match the write order.
                int _arg3 = data.readInt();
                int _result = this.operateBlock(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            }
            // Unknown codes return false, and the Proxy treats that as a cue to try sDefaultImpl.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements M0CardHandler {
            /**
             * Static, so it is shared by every Proxy; it is consulted only when transact returns
             * false.
             */
            public static M0CardHandler sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int readBlock(int blockNo, byte[] data) throws RemoteException {
                // Pooled Parcels, returned in the finally block whatever path the call takes.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(blockNo);
                    _data.writeByteArray(data);
                    // A two-way call that blocks until the service replies.
                    boolean _status = mRemote.transact(TRANSACTION_readBlock, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.readBlock(blockNo, data);
                    }
                    // Rethrows an exception the service reported, and must run before readInt
                    // because the status comes first in the reply.
                    _reply.readException();
                    _result = _reply.readInt();
                    // For example, with a 16-byte data array the reply carries 16 bytes, which are
                    // copied into data; a different returned length makes readByteArray throw.
                    _reply.readByteArray(data);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int writeBlock(int blockNo, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(blockNo);
                    // Sent only; nothing from the array comes back.
                    _data.writeByteArray(data);
                    boolean _status = mRemote.transact(TRANSACTION_writeBlock, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.writeBlock(blockNo, data);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int operateBlock(int operateType, int blockNo, byte[] value, int transBlockNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(operateType);
                    _data.writeInt(blockNo);
                    _data.writeByteArray(value);
                    // Written last, so the Stub reads it after the array.
                    _data.writeInt(transBlockNo);
                    boolean _status = mRemote.transact(TRANSACTION_operateBlock, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.operateBlock(operateType, blockNo, value, transBlockNo);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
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
    class Default implements M0CardHandler {
        @Override
        public int readBlock(int blockNo, byte[] data) throws RemoteException {
            return 0;
        }

        @Override
        public int writeBlock(int blockNo, byte[] data) throws RemoteException {
            return 0;
        }

        @Override
        public int operateBlock(int operateType, int blockNo, byte[] value, int transBlockNo) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
