/*
 * Defines the CPU card operations (presence checks, reset, APDU exchange, response reads) as an
 * Android Binder interface, together with both ends of its transport. On the calling side,
 * Stub.asInterface returns the local object or wraps the remote binder in Proxy. Proxy writes the
 * interface token and arguments into a Parcel, calls transact with a numeric code and reads the
 * result back. On the service side, Stub.onTransact switches on that code, checks the token,
 * unpacks the arguments, calls the subclass's implementation and writes the result, followed by
 * any filled buffer or APDUCmd. Both sides must agree on the codes and on the order of every
 * value. When transact reports a code as unhandled, Proxy hands the call to sDefaultImpl if one is
 * set.
 */
package com.dorsaza.upos.uapi.card.cpu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * cpu设备通用接口
 */
public interface CPUCardHandler extends IInterface {
    /**
     * CPU卡是否存在检测接口
     *
     * @return 返回是否检测到卡中存在 CPU 卡：
     * true | 卡存在
     * false | 卡不存在
     * @throws RemoteException
     */
    public boolean isCardPresent() throws RemoteException;

    /**
     * CPU卡是否存在检测接口
     *
     * @return 返回是否检测到卡中存在 CPU 卡：
     * true | 卡存在
     * false | 卡不存在
     * @throws RemoteException
     */
    public boolean isCardInserted() throws RemoteException;

    /**
     * 复位CPU卡接口,通知cpu卡进行热复位
     *
     * @throws RemoteException
     */
    public void reset() throws RemoteException;

    /**
     * APDU指令传递接口
     *
     * @return 返回 CPU 卡是否有效：
     * 0 | 卡有效
     * 其他 | 卡无效
     * @param cmd
     * @throws RemoteException
     */
    public int transceive(APDUCmd cmd) throws RemoteException;

    /**
     * 响应数据读取接口
     *
     * @param buffer
     * @return 返回是否成功读取响应数据：
     * true | 读取成功
     * false| 读取失败
     * @throws RemoteException
     */
    public boolean readBuffer(byte[] buffer) throws RemoteException;

    /**
     * 响应数据读取接口
     *
     * @param buffer
     * @return 返回是否成功读取响应数据：
     * true | 读取成功
     * false| 读取失败
     * @throws RemoteException
     */
    public boolean readData(byte[] buffer) throws RemoteException;

    public abstract static class Stub extends Binder implements CPUCardHandler {
        /**
         * Written by the proxy as the interface token and checked by enforceInterface on each
         * incoming call except the descriptor query. It must be identical on both sides.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.cpu.CPUCardHandler";
        /**
         * Transaction codes are part of the wire contract with the remote service and do not
         * follow declaration order. Renumbering any of them sends calls to the wrong method.
         */
        private static final int TRANSACTION_isCardPresent = 4;
        private static final int TRANSACTION_isCardInserted = 5;
        private static final int TRANSACTION_transceive = 3;
        private static final int TRANSACTION_reset = 2;
        private static final int TRANSACTION_readData = 1;
        private static final int TRANSACTION_readBuffer = 6;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can
            // return it directly when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when one is registered under
         * DESCRIPTOR, and otherwise a new Proxy over the remote binder.
         */
        public static CPUCardHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (CPUCardHandler) (iin != null
                        && iin instanceof CPUCardHandler ? (CPUCardHandler) iin : new CPUCardHandler.Stub.Proxy(obj));
            }
        }

        public static CPUCardHandler getDefaultImpl() {
            return CPUCardHandler.Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call by code. Each case consumes data in exactly the order the
         * matching Proxy method wrote it and writes the reply in the order that method reads it.
         * writeNoException comes first so that readException on the calling side passes. Other
         * codes go to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            byte[] _arg0;
            boolean _result;
            switch (code) {
                case TRANSACTION_isCardPresent:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.isCardPresent();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_reset:
                    data.enforceInterface(DESCRIPTOR);
                    this.reset();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_readBuffer:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    // The caller sends only the buffer length, with -1 standing for null, so a
                    // fresh array of that size is made here, filled by readBuffer and written
                    // back. For a 16-byte caller buffer, new byte[16] is filled and its 16 bytes
                    // travel in the reply.
                    int _arg1 = data.readInt();
                    if (_arg1 >= 0) {
                        _arg0 = new byte[_arg1];
                    }

                    _result = this.readBuffer(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    reply.writeByteArray(_arg0);
                    return true;
                case TRANSACTION_readData:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    _arg1 = data.readInt();
                    if (_arg1 >= 0) {
                        _arg0 = new byte[_arg1];
                    }

                    _result = this.readData(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    reply.writeByteArray(_arg0);
                    return true;
                case TRANSACTION_transceive:
                    data.enforceInterface(DESCRIPTOR);
                    APDUCmd _arg0_apdu = null;
                    // A leading 0 means the caller passed a null command; otherwise the APDUCmd
                    // fields follow.
                    if (0 != data.readInt()) {
                        _arg0_apdu = (APDUCmd) APDUCmd.CREATOR.createFromParcel(data);
                    }

                    int _transactionRet = this.transceive(_arg0_apdu);
                    reply.writeNoException();
                    // The reply carries the return code, then a presence flag and the command as
                    // modified by transceive, so the caller can read the response data back from
                    // its own object.
                    reply.writeInt(_transactionRet);
                    if (_arg0_apdu != null) {
                        reply.writeInt(1);
                        _arg0_apdu.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_isCardInserted:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.isCardInserted();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // Answers a descriptor query with the name alone, without enforcing an interface
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements CPUCardHandler {
            /**
             * Optional fallback, consulted only when transact returns false. When it is null, the
             * reply parcel is read even if transact returned false.
             */
            public static CPUCardHandler sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public boolean isCardPresent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _result;
                    // transact returning false means the remote side did not handle the code. Only
                    // then, and only if a default implementation is set, is the call answered
                    // locally instead.
                    if (!this.remote.transact(Stub.TRANSACTION_isCardPresent, _data, _reply, 0) && CPUCardHandler.Stub.getDefaultImpl() != null) {
                        _result = CPUCardHandler.Stub.getDefaultImpl().isCardPresent();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readInt() != 0;
                    _ret = _result;
                } finally {
                    // Runs on every path, including the early fallback return, so both pooled
                    // parcels are returned.
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            public boolean isCardInserted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _result;
                    if (!this.remote.transact(TRANSACTION_isCardInserted, _data, _reply, 0) && CPUCardHandler.Stub.getDefaultImpl() != null) {
                        _result = CPUCardHandler.Stub.getDefaultImpl().isCardInserted();
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readInt() != 0;
                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            public void reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The same fallback test as in the other methods, written inverted: a handled
                    // transaction or an absent default reads the reply and returns; otherwise the
                    // default's reset runs.
                    if (this.remote.transact(Stub.TRANSACTION_reset, _data, _reply, 0) || CPUCardHandler.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    CPUCardHandler.Stub.getDefaultImpl().reset();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int transceive(APDUCmd cmd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // _ret first holds the transaction code for the transact call and is then
                    // overwritten by the service's return value.
                    _ret = TRANSACTION_transceive;
                    // A 0 or 1 flag tells the stub whether a command follows, matching its check
                    // in onTransact.
                    if (cmd == null) {
                        _data.writeInt(0);
                    } else {
                        _data.writeInt(1);
                        cmd.writeToParcel(_data, 0);
                    }

                    if (this.remote.transact(_ret, _data, _reply, 0) || CPUCardHandler.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _ret = _reply.readInt();
                        // When the service echoes the command back, its fields are copied into the
                        // caller's object, so cmd.response holds the card reply after this
                        // returns.
                        if (0 != _reply.readInt()) {
                            cmd.readFromParcel(_reply);
                        }

                        return _ret;
                    }

                    _ret = CPUCardHandler.Stub.getDefaultImpl().transceive(cmd);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            public boolean readBuffer(byte[] buffer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the length crosses to the service, not the contents; -1 marks a null
                    // buffer.
                    if (buffer == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(buffer.length);
                    }

                    boolean _result;
                    if (!this.remote.transact(TRANSACTION_readBuffer, _data, _reply, 0) && CPUCardHandler.Stub.getDefaultImpl() != null) {
                        _result = CPUCardHandler.Stub.getDefaultImpl().readBuffer(buffer);
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readInt() != 0;
                    // Copies the returned bytes into the caller's array. This works because the
                    // service allocated its array with this same length.
                    _reply.readByteArray(buffer);
                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            /**
             * Same wire format and fallback as readBuffer, under the readData code.
             */
            public boolean readData(byte[] buffer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (buffer == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(buffer.length);
                    }

                    boolean _result;
                    if (!this.remote.transact(Stub.TRANSACTION_readData, _data, _reply, 0) && CPUCardHandler.Stub.getDefaultImpl() != null) {
                        _result = CPUCardHandler.Stub.getDefaultImpl().readData(buffer);
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readInt() != 0;
                    _reply.readByteArray(buffer);
                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }
        }
    }

    /**
     * Gives fixed answers for every method: no card present or inserted, reset does nothing,
     * transceive returns 0, reads report failure and no binder is exposed.
     */
    class Default implements CPUCardHandler {
        @Override
        public boolean isCardPresent() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean isCardInserted() throws RemoteException {
            return false;
        }

        @Override
        public void reset() throws RemoteException {

        }

        @Override
        public int transceive(APDUCmd apduCmd) throws RemoteException {
            return 0;
        }

        @Override
        public boolean readBuffer(byte[] bytes) throws RemoteException {
            return false;
        }

        @Override
        public boolean readData(byte[] bytes) throws RemoteException {
            return false;
        }
    }
}
