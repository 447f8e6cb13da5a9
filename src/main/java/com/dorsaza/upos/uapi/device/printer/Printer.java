/*
 * Defines a Binder contract for a printer service and both ends of its transport across process
 * boundaries. A client turns an IBinder into a Printer with Stub.asInterface: it gets the service
 * object itself in the same process, otherwise a Proxy. Each Proxy method writes the interface
 * token and its arguments into a Parcel, calls transact with the method's fixed code, then reads
 * an exception marker and, for int methods, one result. Stub.onTransact checks the token, reads
 * the arguments in that same order, calls the concrete implementation and writes the reply. When
 * transact returns false and Proxy.sDefaultImpl is set, the call is forwarded to that object
 * instead.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;

/**
 * 打印机：位图与脚本先送入打印缓冲，startPrint 开始打印并回调结果
 */
public interface Printer extends IInterface {
    /**
     * Each method here maps to one transaction code in Stub. The int results pass through
     * unchanged, and what their values mean is decided by the implementation, not by this
     * contract.
     */
    int getStatus() throws RemoteException;
    int checkPaper() throws RemoteException;
    int printBitmap(Bitmap bitmap) throws RemoteException;
    /**
     * Over a binder, bold travels as the int 1 or 0, and the string and size are sent in argument
     * order.
     */
    int setFont(String fontName, int size, boolean bold) throws RemoteException;
    void setParams(Bundle params) throws RemoteException;
    /**
     * count and unit are sent as two raw ints with no range check on either side, so any
     * interpretation or limit belongs to the implementation.
     */
    void feedPaper(int count, int unit) throws RemoteException;
    int setPrintFile(String fileName) throws RemoteException;
    int printFormatted(String name, String script) throws RemoteException;
    void resetPrinter() throws RemoteException;
    /**
     * The listener is sent as a binder so the service can call back into the caller's process; a
     * null listener arrives on the service side as null.
     */
    void startPrint(OnPrintListener listener) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements Printer {
        /**
         * Written first into every request and checked by enforceInterface on arrival; both sides
         * must use the identical string, and asInterface looks up same-process objects under it.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.printer.Printer";

        /**
         * These ten codes, 1 to 10, are the wire contract between Proxy and Stub: a client and
         * service built with different values would run the wrong method on the wrong arguments.
         */
        static final int TRANSACTION_getStatus = 1;
        static final int TRANSACTION_checkPaper = 2;
        static final int TRANSACTION_printBitmap = 3;
        static final int TRANSACTION_setFont = 4;
        static final int TRANSACTION_setParams = 5;
        static final int TRANSACTION_feedPaper = 6;
        static final int TRANSACTION_setPrintFile = 7;
        static final int TRANSACTION_printFormatted = 8;
        static final int TRANSACTION_resetPrinter = 9;
        static final int TRANSACTION_startPrint = 10;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // same-process callers call it directly with no Parcel copying.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static Printer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was registered under the same descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof Printer) {
                return (Printer) iin;
            }
            // A new Proxy is made on each call for a remote binder; every method on it is a
            // blocking cross-process transaction.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder that gets handed to other processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // The framework's descriptor query is answered before any token check, since that
            // request carries no interface token.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getStatus: {
                // Consumes the token the Proxy wrote first and throws SecurityException on a
                // mismatch, so a request for another interface never reaches the implementation.
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getStatus();
                // The no-exception marker must precede the result, because Proxy calls
                // readException before readInt.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_checkPaper: {
                data.enforceInterface(DESCRIPTOR);
                int _result = this.checkPaper();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_printBitmap: {
                data.enforceInterface(DESCRIPTOR);
                // A leading flag of 1 means a Bitmap follows and 0 means the caller passed null;
                // the flag is read before the payload, in the order Proxy wrote it.
                Bitmap _arg0 = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                int _result = this.printBitmap(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setFont: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                // Any nonzero int becomes true, so 1 from the Proxy gives bold and 0 gives not
                // bold.
                boolean _arg2 = data.readInt() != 0;
                int _result = this.setFont(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setParams: {
                data.enforceInterface(DESCRIPTOR);
                // Same presence flag scheme as the bitmap: 0 yields a null Bundle and no payload
                // is read.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                this.setParams(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_feedPaper: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // Read as count then unit; swapping these reads would silently exchange the two
                // values.
                int _arg1 = data.readInt();
                this.feedPaper(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setPrintFile: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _result = this.setPrintFile(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_printFormatted: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                // Read as name then script, matching the Proxy's write order.
                String _arg1 = data.readString();
                int _result = this.printFormatted(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_resetPrinter: {
                data.enforceInterface(DESCRIPTOR);
                this.resetPrinter();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startPrint: {
                data.enforceInterface(DESCRIPTOR);
                // Yields a proxy that calls back into the caller's process, the caller's own
                // object when both share a process, or null when no binder was sent.
                OnPrintListener _arg0 = OnPrintListener.Stub.asInterface(data.readStrongBinder());
                this.startPrint(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not listed here go to Binder's default handling, which returns false for
            // unknown codes and so lets a Proxy fall back to sDefaultImpl.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each call builds a request Parcel, blocks in mRemote.transact until the
         * service replies, and releases both parcels in finally on every exit path.
         */
        public static class Proxy implements Printer {
            /**
             * Static, so one fallback is shared by every Proxy; it is consulted only when transact
             * returns false, and starts as null.
             */
            public static Printer sDefaultImpl;
            /**
             * The remote binder all requests go to; asBinder returns it, so passing this Proxy on
             * hands over the service's binder, not a new one.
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
            public int getStatus() throws RemoteException {
                // Parcels come from a pool and are recycled in finally, including when the
                // fallback returns early or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call: the thread waits for the reply, so it
                    // should not be made where blocking is not allowed.
                    boolean _status = mRemote.transact(TRANSACTION_getStatus, _data, _reply, 0);
                    // A false result means the remote did not handle the code; only then, and only
                    // if a fallback is set, is the call delegated.
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getStatus();
                    }
                    // Rethrows an exception the service reported; otherwise it steps past the
                    // marker so readInt sees the result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int checkPaper() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_checkPaper, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.checkPaper();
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
            public int printBitmap(Bitmap bitmap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null bitmap is sent as flag 0 with no payload, which Stub turns back into
                    // null.
                    if (bitmap != null) {
                        _data.writeInt(1);
                        bitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_printBitmap, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        // The fallback receives the caller's original Bitmap object, not a copy
                        // read back from the parcel.
                        return sDefaultImpl.printBitmap(bitmap);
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
            public int setFont(String fontName, int size, boolean bold) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fontName);
                    _data.writeInt(size);
                    // Encoded as 1 or 0 to match the nonzero test in onTransact.
                    _data.writeInt(bold ? 1 : 0);
                    boolean _status = mRemote.transact(TRANSACTION_setFont, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.setFont(fontName, size, bold);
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
            public void setParams(Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        // The Bundle's contents are flattened into the request at this point;
                        // values that cannot be parcelled fail here, on the caller's thread.
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_setParams, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setParams(params);
                        return;
                    }
                    // Void methods still read the reply so that an exception thrown by the service
                    // is raised in the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void feedPaper(int count, int unit) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(count);
                    _data.writeInt(unit);
                    boolean _status = mRemote.transact(TRANSACTION_feedPaper, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.feedPaper(count, unit);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setPrintFile(String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null fileName is written as a null string and read back as null by the
                    // service.
                    _data.writeString(fileName);
                    boolean _status = mRemote.transact(TRANSACTION_setPrintFile, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.setPrintFile(fileName);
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
            public int printFormatted(String name, String script) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Written after name; onTransact reads them in this same order.
                    _data.writeString(script);
                    boolean _status = mRemote.transact(TRANSACTION_printFormatted, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.printFormatted(name, script);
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
            public void resetPrinter() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_resetPrinter, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.resetPrinter();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startPrint(OnPrintListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener becomes a null binder, so the service gets no callback
                    // object.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_startPrint, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.startPrint(listener);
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
    class Default implements Printer {
        @Override
        public int getStatus() throws RemoteException {
            // Zero comes back without touching any device, so a caller cannot tell it apart from a
            // real status of 0.
            return 0;
        }

        @Override
        public int checkPaper() throws RemoteException {
            return 0;
        }

        @Override
        public int printBitmap(Bitmap bitmap) throws RemoteException {
            return 0;
        }

        @Override
        public int setFont(String fontName, int size, boolean bold) throws RemoteException {
            return 0;
        }

        @Override
        public void setParams(Bundle params) throws RemoteException {
        }

        @Override
        public void feedPaper(int count, int unit) throws RemoteException {
        }

        @Override
        public int setPrintFile(String fileName) throws RemoteException {
            return 0;
        }

        @Override
        public int printFormatted(String name, String script) throws RemoteException {
            return 0;
        }

        @Override
        public void resetPrinter() throws RemoteException {
        }

        @Override
        public void startPrint(OnPrintListener listener) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // With no binder behind it, this object has no remote side, and every call stays in
            // the calling process.
            return null;
        }
    }
}
