/*
 * Defines the remote calls of an EMV service and the binder code that carries them between
 * processes. A caller wraps the service's IBinder with Stub.asInterface. Each Proxy method writes
 * the interface token and its arguments into a Parcel, sends it with its transaction code, then
 * reads any thrown exception and the result from the reply. On the service side, Stub.onTransact
 * checks the token, reads the arguments in the same order, calls the subclass's method and writes
 * the reply. Default is a do-nothing implementation that can be assigned to Proxy.sDefaultImpl,
 * which Proxy calls when a transaction is not handled.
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
 * EMV 内核
 */
public interface EmvHandler extends IInterface {
    /**
     * The listener crosses as a binder, and the reply carries only the exception status. This call
     * therefore returns no data of its own.
     */
    void emvProcess(Bundle params, OnEmvProcessListener listener) throws RemoteException;
    /**
     * tags is sent before source. The returned array is null whenever the service returns null,
     * because a null array is encoded as length -1.
     */
    byte[] fetchEmvData(byte[] tags, int source) throws RemoteException;
    List<EmvAidPara> getAidParaList() throws RemoteException;
    List<EmvCapk> getCapkList() throws RemoteException;
    /**
     * The listener goes before the channel int on the wire. getEmvCardLog sends the int first, and
     * both Proxy and Stub follow each method's own order.
     */
    void getEcBalance(OnEmvProcessListener listener, int channelType) throws RemoteException;
    void getEmvCardLog(int channelType, OnEmvProcessListener listener) throws RemoteException;
    int getEmvStatus() throws RemoteException;
    String getRfErrorCode() throws RemoteException;
    /**
     * The result int comes straight from the implementation; nothing in the binder code interprets
     * it.
     */
    int setAidPara(EmvAidPara para) throws RemoteException;
    int setAidParaList(List<EmvAidPara> list) throws RemoteException;
    int setCapk(EmvCapk capk) throws RemoteException;
    /**
     * A null list is encoded by writeTypedList itself, so no separate presence int is sent.
     */
    int setCapkList(List<EmvCapk> list) throws RemoteException;
    void setBooleanFlag(boolean flag) throws RemoteException;
    void setIntParam(int value) throws RemoteException;
    void setOnlineFlag(boolean flag) throws RemoteException;
    int setDataPair(byte[] first, byte[] second) throws RemoteException;
    /**
     * The code int is written before the Bundle's presence flag.
     */
    void setOnlineResult(int code, Bundle extra) throws RemoteException;
    int setTermConfig(Bundle config) throws RemoteException;
    void updateBlackList(String blackList) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements EmvHandler {
        /**
         * writeInterfaceToken puts this string first in every request, and enforceInterface checks
         * it in each onTransact case. attachInterface also registers it so that
         * queryLocalInterface can find a local Stub. Changing it breaks both checks with any peer
         * still using the old string.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.emv.EmvHandler";

        /**
         * These codes, 1 to 19 with one per method, are all that selects a method on the receiving
         * side. For example, a request with code 11 is handled as setCapk. Proxy and the remote
         * Stub must use the same numbers, so inserting a code in the middle shifts every call
         * after it.
         */
        static final int TRANSACTION_emvProcess = 1;
        static final int TRANSACTION_fetchEmvData = 2;
        static final int TRANSACTION_getAidParaList = 3;
        static final int TRANSACTION_getCapkList = 4;
        static final int TRANSACTION_getEcBalance = 5;
        static final int TRANSACTION_getEmvCardLog = 6;
        static final int TRANSACTION_getEmvStatus = 7;
        static final int TRANSACTION_getRfErrorCode = 8;
        static final int TRANSACTION_setAidPara = 9;
        static final int TRANSACTION_setAidParaList = 10;
        static final int TRANSACTION_setCapk = 11;
        static final int TRANSACTION_setCapkList = 12;
        static final int TRANSACTION_setBooleanFlag = 13;
        static final int TRANSACTION_setIntParam = 14;
        static final int TRANSACTION_setOnlineFlag = 15;
        static final int TRANSACTION_setDataPair = 16;
        static final int TRANSACTION_setOnlineResult = 17;
        static final int TRANSACTION_setTermConfig = 18;
        static final int TRANSACTION_updateBlackList = 19;

        public Stub() {
            // Registers this object under DESCRIPTOR. asInterface in the same process then gets
            // this object back directly, and calls skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static EmvHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds an object only for a binder that attached an interface
            // under this descriptor in this process. For a remote binder it returns null, and a
            // Proxy is built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof EmvHandler) {
                return (EmvHandler) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder, so handing it to another process hands over this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers the framework's descriptor query without a token check by returning the
            // interface name.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_emvProcess: {
                // enforceInterface throws SecurityException when the leading token is not
                // DESCRIPTOR. A parcel meant for another interface is therefore rejected before
                // any argument is read.
                data.enforceInterface(DESCRIPTOR);
                // An int of 1 means a Bundle follows and 0 means null, matching the flag
                // Proxy.emvProcess writes before calling writeToParcel.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                // The listener arrives as a raw binder and is wrapped back into an
                // OnEmvProcessListener before the call.
                OnEmvProcessListener _arg1 = OnEmvProcessListener.Stub.asInterface(data.readStrongBinder());
                this.emvProcess(_arg0, _arg1);
                // writeNoException puts the no-exception marker at the head of the reply. The
                // caller's readException consumes that marker before reading any result.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_fetchEmvData: {
                data.enforceInterface(DESCRIPTOR);
                // The argument is read in the order Proxy wrote it: the array first, then the
                // source int.
                byte[] _arg0 = data.createByteArray();
                int _arg1 = data.readInt();
                byte[] _result = this.fetchEmvData(_arg0, _arg1);
                reply.writeNoException();
                // A null array from the implementation is written as length -1 and reaches the
                // caller as null.
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_getAidParaList: {
                data.enforceInterface(DESCRIPTOR);
                List<EmvAidPara> _result = this.getAidParaList();
                reply.writeNoException();
                // writeTypedList writes the element count, then each element behind its own 1/0
                // presence int. A null list is written as -1 and reads back as null.
                reply.writeTypedList(_result);
                return true;
            }
            case TRANSACTION_getCapkList: {
                data.enforceInterface(DESCRIPTOR);
                List<EmvCapk> _result = this.getCapkList();
                reply.writeNoException();
                reply.writeTypedList(_result);
                return true;
            }
            case TRANSACTION_getEcBalance: {
                data.enforceInterface(DESCRIPTOR);
                // The listener is read before the channel int, the reverse of the getEmvCardLog
                // case.
                OnEmvProcessListener _arg0 = OnEmvProcessListener.Stub.asInterface(data.readStrongBinder());
                int _arg1 = data.readInt();
                this.getEcBalance(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getEmvCardLog: {
                data.enforceInterface(DESCRIPTOR);
                // Here the int comes first, then the listener binder.
                int _arg0 = data.readInt();
                OnEmvProcessListener _arg1 = OnEmvProcessListener.Stub.asInterface(data.readStrongBinder());
                this.getEmvCardLog(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getEmvStatus: {
                data.enforceInterface(DESCRIPTOR);
                // The int result is written with no presence prefix, after the exception marker.
                int _result = this.getEmvStatus();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getRfErrorCode: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getRfErrorCode();
                reply.writeNoException();
                // A null string from the implementation round-trips as null.
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_setAidPara: {
                data.enforceInterface(DESCRIPTOR);
                // This uses the same 1/0 presence prefix as setCapk, and EmvAidPara.CREATOR then
                // reads the object.
                EmvAidPara _arg0 = data.readInt() != 0 ? EmvAidPara.CREATOR.createFromParcel(data) : null;
                int _result = this.setAidPara(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setAidParaList: {
                data.enforceInterface(DESCRIPTOR);
                // A list arrives as a count and typed elements, with no presence int in front. A
                // count of -1 yields null.
                List<EmvAidPara> _arg0 = data.createTypedArrayList(EmvAidPara.CREATOR);
                int _result = this.setAidParaList(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setCapk: {
                data.enforceInterface(DESCRIPTOR);
                // When the flag is 1, EmvCapk.CREATOR rebuilds the key through readFromParcel in
                // the order EmvCapk.writeToParcel used.
                EmvCapk _arg0 = data.readInt() != 0 ? EmvCapk.CREATOR.createFromParcel(data) : null;
                int _result = this.setCapk(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setCapkList: {
                data.enforceInterface(DESCRIPTOR);
                // Each element of the list is rebuilt through EmvCapk.CREATOR, the same path the
                // single-key case uses.
                List<EmvCapk> _arg0 = data.createTypedArrayList(EmvCapk.CREATOR);
                int _result = this.setCapkList(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setBooleanFlag: {
                data.enforceInterface(DESCRIPTOR);
                // Booleans arrive as ints, and any nonzero value counts as true.
                boolean _arg0 = data.readInt() != 0;
                this.setBooleanFlag(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setIntParam: {
                data.enforceInterface(DESCRIPTOR);
                // The int is passed through unchanged; its meaning rests with the implementation.
                int _arg0 = data.readInt();
                this.setIntParam(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setOnlineFlag: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0 = data.readInt() != 0;
                this.setOnlineFlag(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setDataPair: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg0 = data.createByteArray();
                // The second array is read after the first, the order Proxy.setDataPair writes
                // them.
                byte[] _arg1 = data.createByteArray();
                int _result = this.setDataPair(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setOnlineResult: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // The code int comes before the Bundle's presence flag. Reading the flag first
                // would take the code as the flag.
                Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                this.setOnlineResult(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setTermConfig: {
                data.enforceInterface(DESCRIPTOR);
                // The null/present prefix matches the emvProcess case, so a caller's null config
                // reaches the implementation as null.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                int _result = this.setTermConfig(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_updateBlackList: {
                data.enforceInterface(DESCRIPTOR);
                // readString yields null when the caller passed null.
                String _arg0 = data.readString();
                this.updateBlackList(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            // Codes that are not listed go to Binder.onTransact, which handles framework codes and
            // otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Stands in for the remote service on the client side and turns each method into one
         * synchronous transaction on mRemote.
         */
        public static class Proxy implements EmvHandler {
            /**
             * This field is shared by every Proxy. When a transact returns false and this field is
             * non-null, the call goes to it with the original arguments, and its result is
             * returned instead of the reply's.
             */
            public static EmvHandler sDefaultImpl;
            /**
             * Every call is sent through this binder. asBinder returns it, so passing a Proxy on
             * hands over the remote object, not the proxy.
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
            public void emvProcess(Bundle params, OnEmvProcessListener listener) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally. This happens on the
                // fallback return and also when readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first, because the receiving enforceInterface
                    // checks it before reading arguments.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 prefix lets the receiver tell a null Bundle from one that follows.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Only the listener's binder crosses, and a null listener is sent as a null
                    // binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 makes this a two-way call that blocks until the reply is filled.
                    boolean _status = mRemote.transact(TRANSACTION_emvProcess, _data, _reply, 0);
                    // A false return means the transaction went unhandled. If sDefaultImpl is
                    // null, the method goes on to read the reply as usual.
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.emvProcess(params, listener);
                        return;
                    }
                    // If the service wrote an exception into the reply, it is rethrown here in
                    // this process; otherwise this step just consumes the status.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] fetchEmvData(byte[] tags, int source) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(tags);
                    _data.writeInt(source);
                    boolean _status = mRemote.transact(TRANSACTION_fetchEmvData, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.fetchEmvData(tags, source);
                    }
                    _reply.readException();
                    // The result is read before finally recycles the reply parcel it comes from.
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // The value is returned after the finally block, so both parcels are already back
                // in the pool.
                return _result;
            }

            @Override
            public List<EmvAidPara> getAidParaList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<EmvAidPara> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getAidParaList, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getAidParaList();
                    }
                    _reply.readException();
                    // The result is null when the service returned a null list, so callers must
                    // check before iterating.
                    _result = _reply.createTypedArrayList(EmvAidPara.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<EmvCapk> getCapkList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<EmvCapk> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getCapkList, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getCapkList();
                    }
                    _reply.readException();
                    // Elements are rebuilt through EmvCapk.CREATOR in EmvCapk's field order.
                    _result = _reply.createTypedArrayList(EmvCapk.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void getEcBalance(OnEmvProcessListener listener, int channelType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is written first and channelType second, matching the order the
                    // Stub's getEcBalance case reads them.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    _data.writeInt(channelType);
                    boolean _status = mRemote.transact(TRANSACTION_getEcBalance, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.getEcBalance(listener, channelType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getEmvCardLog(int channelType, OnEmvProcessListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // channelType is written first here, the reverse of getEcBalance, to match the
                    // Stub's getEmvCardLog case.
                    _data.writeInt(channelType);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_getEmvCardLog, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.getEmvCardLog(channelType, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getEmvStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getEmvStatus, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getEmvStatus();
                    }
                    _reply.readException();
                    // The int is read with no presence flag, right after the exception status.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getRfErrorCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getRfErrorCode, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getRfErrorCode();
                    }
                    _reply.readException();
                    // The string may be null if the service returned null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setAidPara(EmvAidPara para) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null para sends only the 0 flag, and the implementation then receives
                    // null.
                    if (para != null) {
                        _data.writeInt(1);
                        para.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_setAidPara, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.setAidPara(para);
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
            public int setAidParaList(List<EmvAidPara> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No presence int goes before a list, because writeTypedList encodes null
                    // itself as -1.
                    _data.writeTypedList(list);
                    boolean _status = mRemote.transact(TRANSACTION_setAidParaList, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.setAidParaList(list);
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
            public int setCapk(EmvCapk capk) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (capk != null) {
                        _data.writeInt(1);
                        // EmvCapk's ten fields are written right after the 1 flag, in EmvCapk's
                        // own order.
                        capk.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_setCapk, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.setCapk(capk);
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
            public int setCapkList(List<EmvCapk> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Each key is written behind its own presence int, so null entries inside the
                    // list are kept as null.
                    _data.writeTypedList(list);
                    boolean _status = mRemote.transact(TRANSACTION_setCapkList, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.setCapkList(list);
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
            public void setBooleanFlag(boolean flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true becomes 1 and false becomes 0, and the Stub reads any nonzero value as
                    // true.
                    _data.writeInt(flag ? 1 : 0);
                    boolean _status = mRemote.transact(TRANSACTION_setBooleanFlag, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setBooleanFlag(flag);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setIntParam(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int is written as-is with no encoding, so every value, negatives
                    // included, arrives unchanged.
                    _data.writeInt(value);
                    boolean _status = mRemote.transact(TRANSACTION_setIntParam, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setIntParam(value);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOnlineFlag(boolean flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flag is encoded the same way as setBooleanFlag but sent under its own
                    // code, 15.
                    _data.writeInt(flag ? 1 : 0);
                    boolean _status = mRemote.transact(TRANSACTION_setOnlineFlag, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setOnlineFlag(flag);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setDataPair(byte[] first, byte[] second) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // first is written before second. Swapping these lines would swap the arrays
                    // the service receives.
                    _data.writeByteArray(first);
                    _data.writeByteArray(second);
                    boolean _status = mRemote.transact(TRANSACTION_setDataPair, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.setDataPair(first, second);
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
            public void setOnlineResult(int code, Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // code goes before the Bundle's presence flag, in the order the Stub reads
                    // them.
                    _data.writeInt(code);
                    if (extra != null) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_setOnlineResult, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setOnlineResult(code, extra);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setTermConfig(Bundle config) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null config sends only the 0 flag and no Bundle contents.
                    if (config != null) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_setTermConfig, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.setTermConfig(config);
                    }
                    _reply.readException();
                    // The int result is read only after readException, because the status comes
                    // first in the reply.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateBlackList(String blackList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null string is carried across and read back as null.
                    _data.writeString(blackList);
                    boolean _status = mRemote.transact(TRANSACTION_updateBlackList, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.updateBlackList(blackList);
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
    class Default implements EmvHandler {
        @Override
        public void emvProcess(Bundle params, OnEmvProcessListener listener) throws RemoteException {
        }

        @Override
        public byte[] fetchEmvData(byte[] tags, int source) throws RemoteException {
            // Returns null here, the same value a caller sees when the service returns a null
            // array.
            return null;
        }

        @Override
        public List<EmvAidPara> getAidParaList() throws RemoteException {
            return null;
        }

        @Override
        public List<EmvCapk> getCapkList() throws RemoteException {
            return null;
        }

        @Override
        public void getEcBalance(OnEmvProcessListener listener, int channelType) throws RemoteException {
        }

        @Override
        public void getEmvCardLog(int channelType, OnEmvProcessListener listener) throws RemoteException {
        }

        @Override
        public int getEmvStatus() throws RemoteException {
            // Every int call in this class returns 0. When this object is the fallback, a caller
            // cannot tell its 0 apart from a 0 sent by a service.
            return 0;
        }

        @Override
        public String getRfErrorCode() throws RemoteException {
            // Returns null, like the other calls that return an object.
            return null;
        }

        @Override
        public int setAidPara(EmvAidPara para) throws RemoteException {
            return 0;
        }

        @Override
        public int setAidParaList(List<EmvAidPara> list) throws RemoteException {
            return 0;
        }

        @Override
        public int setCapk(EmvCapk capk) throws RemoteException {
            return 0;
        }

        @Override
        public int setCapkList(List<EmvCapk> list) throws RemoteException {
            return 0;
        }

        @Override
        public void setBooleanFlag(boolean flag) throws RemoteException {
        }

        @Override
        public void setIntParam(int value) throws RemoteException {
        }

        @Override
        public void setOnlineFlag(boolean flag) throws RemoteException {
        }

        @Override
        public int setDataPair(byte[] first, byte[] second) throws RemoteException {
            return 0;
        }

        @Override
        public void setOnlineResult(int code, Bundle extra) throws RemoteException {
        }

        @Override
        public int setTermConfig(Bundle config) throws RemoteException {
            return 0;
        }

        @Override
        public void updateBlackList(String blackList) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
