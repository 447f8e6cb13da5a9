/*
 * Carries serial port calls over Binder between a client and a port service. open takes a
 * parameter string, read and write move byte arrays, and disconnect and clearBuffer take nothing.
 * Each Proxy method writes the interface token and arguments, calls transact with its code and
 * waits. It then reads an exception slot and, for the int methods, a result, while the Stub's
 * onTransact mirrors this order. read is the one call that sends data back beyond its result: the
 * service fills a copy of the caller's buffer, and the Proxy copies that into the caller's array.
 */
package com.dorsaza.upos.uapi.device.serialport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 串口
 */
public interface SerialPortDriver extends IInterface {
    int open(String params) throws RemoteException;
    int read(byte[] buffer, int length, long timeout) throws RemoteException;
    int write(byte[] data, int length) throws RemoteException;
    int disconnect() throws RemoteException;
    void clearBuffer() throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements SerialPortDriver {
        /**
         * First item of each call, checked by enforceInterface; also what attachInterface
         * registers for same-process lookups.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.serialport.SerialPortDriver";

        /**
         * Codes 1 to 5 pick the method in onTransact, and both sides must use the same numbers.
         */
        static final int TRANSACTION_open = 1;
        static final int TRANSACTION_read = 2;
        static final int TRANSACTION_write = 3;
        static final int TRANSACTION_disconnect = 4;
        static final int TRANSACTION_clearBuffer = 5;

        public Stub() {
            // Lets asInterface find this object through queryLocalInterface, so same-process
            // callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static SerialPortDriver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof SerialPortDriver) {
                return (SerialPortDriver) iin;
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
            case TRANSACTION_open: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _result = this.open(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_read: {
                data.enforceInterface(DESCRIPTOR);
                // Creates a fresh array of the sent length that holds the caller's bytes; read
                // fills this copy, not the caller's array.
                byte[] _arg0 = data.createByteArray();
                int _arg1 = data.readInt();
                long _arg2 = data.readLong();
                int _result = this.read(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result);
                // The result is written before the filled array, the same order in which the Proxy
                // reads them back.
                reply.writeByteArray(_arg0);
                return true;
            }
            case TRANSACTION_write: {
                data.enforceInterface(DESCRIPTOR);
                // The whole array crosses whatever length says; for example, a 1024-byte array
                // with length 10 still copies 1024 bytes.
                byte[] _arg0 = data.createByteArray();
                int _arg1 = data.readInt();
                int _result = this.write(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_disconnect: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.disconnect();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_clearBuffer: {
                data.enforceInterface(DESCRIPTOR);
                this.clearBuffer();
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes get Binder's default handling, which returns false and shows up as a
            // false transact status in the Proxy.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements SerialPortDriver {
            /**
             * Static, so one fallback serves every Proxy; it runs only when transact returns
             * false.
             */
            public static SerialPortDriver sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int open(String params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(params);
                    // Flags 0 make this a two-way call that waits for the service's open to
                    // return.
                    boolean _status = mRemote.transact(TRANSACTION_open, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.open(params);
                    }
                    // Rethrows an exception the service reported; it must be read before the int
                    // result, since the Stub writes it first.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int read(byte[] buffer, int length, long timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The whole buffer is sent, so its current bytes also reach the service's
                    // copy.
                    _data.writeByteArray(buffer);
                    _data.writeInt(length);
                    _data.writeLong(timeout);
                    boolean _status = mRemote.transact(TRANSACTION_read, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        // The fallback gets the caller's own buffer and fills it directly, with no
                        // copy back.
                        return sDefaultImpl.read(buffer, length, timeout);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    // Copies the returned array into the caller's buffer in place; its length
                    // matches because the Stub sends back the array it built from this buffer.
                    // Example: a 64-byte buffer read with length 16 gets all 64 bytes back, and
                    // bytes the service left alone return with the values they were sent with.
                    _reply.readByteArray(buffer);
                } finally {
                    // Recycling comes after the copy into buffer, so the data has left the reply
                    // before the reply returns to the pool.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int write(byte[] data, int length) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    // Only the int result comes back; the array is not returned, so changes the
                    // service makes to its copy stay there.
                    _data.writeInt(length);
                    boolean _status = mRemote.transact(TRANSACTION_write, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.write(data, length);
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
            public int disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_disconnect, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.disconnect();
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
            public void clearBuffer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_clearBuffer, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.clearBuffer();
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
    class Default implements SerialPortDriver {
        @Override
        public int open(String params) throws RemoteException {
            return 0;
        }

        @Override
        public int read(byte[] buffer, int length, long timeout) throws RemoteException {
            return 0;
        }

        @Override
        public int write(byte[] data, int length) throws RemoteException {
            return 0;
        }

        @Override
        public int disconnect() throws RemoteException {
            return 0;
        }

        @Override
        public void clearBuffer() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
