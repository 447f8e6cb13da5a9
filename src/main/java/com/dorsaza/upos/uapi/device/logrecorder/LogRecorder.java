/*
 * Defines a read-only log service over Android Binder with four calls that take no arguments.
 * getLogLevel, getLogSize and getLogCount each return an int, and readLog returns a String.
 * Stub.asInterface returns the local object in-process and otherwise a Proxy, whose methods each
 * send only the interface token under codes 1 to 4. Stub.onTransact checks the token, calls the
 * matching method, and replies with an exception marker and the value. When transact returns false
 * and the static sDefaultImpl is set, Proxy asks that object instead.
 */
package com.dorsaza.upos.uapi.device.logrecorder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LogRecorder extends IInterface {
    int getLogLevel() throws RemoteException;

    int getLogSize() throws RemoteException;

    int getLogCount() throws RemoteException;

    String readLog() throws RemoteException;

    abstract class Stub extends Binder implements LogRecorder {
        public Stub() {
            // Binding the descriptor to this object is what lets queryLocalInterface find it for
            // callers in the same process.
            attachInterface(this, "com.dorsaza.upos.uapi.device.logrecorder.LogRecorder");
        }

        public static LogRecorder asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.dorsaza.upos.uapi.device.logrecorder.LogRecorder");
            // A binder from another process, or a local one of another type, gets a Proxy that
            // parcels every call.
            return (iInterface != null && iInterface instanceof LogRecorder) ? (LogRecorder) iInterface : new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return (IBinder) this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // log and result hold the reply value for whichever branch runs; only one of them is
            // set per transaction.
            String log;
            int result;
            // Codes map as 1 getLogLevel, 2 getLogSize, 3 getLogCount and 4 readLog; these numbers
            // must match what the Proxy methods pass to transact.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 1598968902)
                                return super.onTransact(code, data, reply, flags);
                            // The descriptor query is answered with the string alone and skips
                            // enforceInterface.
                            reply.writeString("com.dorsaza.upos.uapi.device.logrecorder.LogRecorder");
                            return  true;
                        }
                        data.enforceInterface("com.dorsaza.upos.uapi.device.logrecorder.LogRecorder");
                        log = readLog();
                        reply.writeNoException();
                        // writeString after the marker pairs with readString in the Proxy's
                        // readLog, and a null log crosses as a null string.
                        reply.writeString(log);
                        return  true;
                    }
                    data.enforceInterface("com.dorsaza.upos.uapi.device.logrecorder.LogRecorder");
                    result = getLogCount();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return  true;
                }
                data.enforceInterface("com.dorsaza.upos.uapi.device.logrecorder.LogRecorder");
                result = getLogSize();
                reply.writeNoException();
                reply.writeInt(result);
                return  true;
            }
            data.enforceInterface("com.dorsaza.upos.uapi.device.logrecorder.LogRecorder");
            result = getLogLevel();
            reply.writeNoException();
            reply.writeInt(result);
            return  true;
        }

        public static class Proxy implements LogRecorder {
            /**
             * One default shared by every LogRecorder proxy, reached through Stub.getDefaultImpl.
             */
            public static LogRecorder sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int getLogLevel() throws RemoteException {
                // Both parcels are taken from the pool and recycled in finally, on the fallback
                // path as well as when an exception is thrown.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Starts at 0 and is overwritten on every path that returns, either by the
                // default's answer or by the reply.
                int _result = 0;
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.logrecorder.LogRecorder");
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    // Because the ifs are nested, a false transact with no default set still falls
                    // through to readException and readInt on the reply.
                    if (!_status)
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getLogLevel();
                            return  _result;
                        }
                    // readException rethrows an exception sent back by the service; otherwise it
                    // skips the marker so readInt gets the level.
                    _reply.readException();
                    _result = _reply.readInt();
                    return  _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getLogSize() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.logrecorder.LogRecorder");
                    // Same steps as getLogLevel under code 2: token only, fallback on a false
                    // transact, then the marker and the int.
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (!_status)
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getLogSize();
                            return  _result;
                        }
                    _reply.readException();
                    _result = _reply.readInt();
                    return  _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getLogCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.logrecorder.LogRecorder");
                    // Code 3 follows the same path and returns the count from the reply.
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (!_status)
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getLogCount();
                            return  _result;
                        }
                    _reply.readException();
                    _result = _reply.readInt();
                    return  _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String readLog() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Stays null until set; readLog can yield null both from Default and from a reply
                // carrying a null string.
                String _result = null;
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.uapi.device.logrecorder.LogRecorder");
                    // Code 4 selects readLog on the serving side, which replies with a String
                    // instead of an int.
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    if (!_status)
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().readLog();
                            return  _result;
                        }
                    _reply.readException();
                    // The string sits after the no-exception marker, so it can only be read once
                    // readException has consumed that marker.
                    _result = _reply.readString();
                    return  _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        public static LogRecorder getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns zero for level, size and count, and null for both the log and asBinder.
     */
    class Default implements LogRecorder {
        @Override
        public int getLogLevel() throws RemoteException {
            return 0;
        }

        @Override
        public int getLogSize() throws RemoteException {
            return 0;
        }

        @Override
        public int getLogCount() throws RemoteException {
            return 0;
        }

        @Override
        public String readLog() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
