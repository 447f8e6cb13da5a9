/*
 * Defines a binder contract between a client and a cash-handling device service: 31 calls for
 * opening and closing the device, status and error queries, cassette queries and setup, cash
 * dispensing, password checks and listener registration. A caller gets an IATMDevice_Service from
 * Stub.asInterface. In the same process that is the service's own Stub; otherwise it is a Proxy
 * that packs the arguments into a Parcel and sends them under a numeric transaction code.
 * Stub.onTransact reads the same fields in the same order, calls the abstract method and writes
 * the result back, so a Proxy method and its matching case must always change together. When the
 * remote end does not handle a code, the Proxy falls back to the static sDefaultImpl if one is
 * set, and Default gives a do-nothing version of every method.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEID;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO;

/**
 * Every method can throw RemoteException because the call may cross a process boundary. The
 * meaning of the int results is not defined in this interface; callers see only what the
 * implementing service returns.
 */
public interface IATMDevice_Service extends IInterface {
    /**
     * The call itself returns no value, so any outcome besides an exception has to come back
     * through the listener, which is sent as a binder under code 24.
     */
    void CDM_CashRecover(OnCashRecoverListener listener) throws RemoteException;

    /**
     * Sent as an int followed by a String under code 20. The wire layout is the same as
     * checkPassword; only the transaction code tells them apart.
     */
    int authorize(int num, String password) throws RemoteException;

    void cancelOperation() throws RemoteException;

    int checkCashUnit(int type) throws RemoteException;

    int checkCassette(int index) throws RemoteException;

    int checkPassword(int num, String password) throws RemoteException;

    int closeDevice() throws RemoteException;

    /**
     * Five values go out in this exact order (int, String, String, int, int) under code 22. The
     * call returns nothing, and the Stub writes no result after the exception header.
     */
    void configureDevice(int type, String ver, String addr, int flag1, int flag2) throws RemoteException;

    /**
     * A synchronous call that returns an int. The listener's binder is sent with the count and
     * mode so the service can call back into the client's object.
     */
    int dispenseCash(int count, int mode, OnCashDispenseListener listener) throws RemoteException;

    String encryptData(String data, String key) throws RemoteException;

    int getCashAmount() throws RemoteException;

    int getCashCount() throws RemoteException;

    int getDeviceState() throws RemoteException;

    /**
     * The only method that returns a Bundle. On the wire the Bundle is preceded by a presence
     * flag, so a null result comes through as null rather than as an empty Bundle.
     */
    Bundle getDeviceInfo() throws RemoteException;

    int getErrorCode() throws RemoteException;

    int getStatus() throws RemoteException;

    int isCassetteReady(int index) throws RemoteException;

    int openDevice() throws RemoteException;

    /**
     * Sent as String, int, then the listener binder under code 29. The serialNumber argument is
     * only sent; nothing is copied back into it.
     */
    int readCashSerialNumber(String serialNumber, int cassette, OnCashSNRListener listener) throws RemoteException;

    void registerAlarm(String cassetteCfg, String customCfg, String extendCfg, OnAlarmListerner listener) throws RemoteException;

    int registerStatusListener(OnDevStatusListener listener) throws RemoteException;

    void resetDevice() throws RemoteException;

    /**
     * Both arrays act as in-out buffers. Only the length of cassetteIDs is sent, while count goes
     * with its contents. The service fills a fresh array of that length, and the Proxy copies the
     * returned elements and count values back into the caller's own arrays.
     */
    int queryCassetteIds(CASSETTEID[] cassetteIDs, int[] count) throws RemoteException;

    /**
     * Same in-out layout as queryCassetteIds, for CASSETTEINFO elements under code 11. The caller
     * must size both arrays before the call, because the results are read back into those arrays.
     */
    int queryCassetteInfo(CASSETTEINFO[] cassetteInfos, int[] count) throws RemoteException;

    int selectCassette(int type) throws RemoteException;

    void setActiveLog(int total, String cassetteMap, OnActiveLogListener listener) throws RemoteException;

    int setCashLimit(int num, int type) throws RemoteException;

    int setCashUnit(int num) throws RemoteException;

    /**
     * Unlike most calls here, the listener is the first parameter. Both the Proxy and the Stub
     * keep binder-then-int order for code 25.
     */
    int startCashGetting(OnCashGettedLinstener listener, int type) throws RemoteException;

    /**
     * The timeout is a long and travels as a 64-bit value with writeLong/readLong under code 1;
     * the Stub must read it as a long, not an int.
     */
    int startTransaction(String transactionInfo, long timeout) throws RemoteException;

    int updateCassette(int cassetteNum, String cassetteType, String sysDenomination) throws RemoteException;

    /**
     * Service-side base class. A service extends Stub and implements the interface methods;
     * incoming binder calls arrive in onTransact, which unpacks the arguments and dispatches to
     * those methods.
     */
    public static abstract class Stub extends Binder implements IATMDevice_Service {
        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface on the same
            // binder returns it. This is what lets in-process callers skip parceling entirely.
            attachInterface(this, "com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
        }

        public static IATMDevice_Service asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // This is non-null only when obj is a local object registered under this descriptor.
            // The instanceof check keeps an object registered under the same string but of another
            // type from being cast.
            IInterface iInterface = obj.queryLocalInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
            if (iInterface != null && iInterface instanceof IATMDevice_Service)
                return (IATMDevice_Service) iInterface;
            // A remote binder is only wrapped; no call is made here. A dead binder, or one for
            // another interface, fails only on the first method call, through transact or the
            // service's enforceInterface.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is itself the Binder, so it hands back itself.
            return (IBinder) this;
        }

        /**
         * Returns the fallback used by every Proxy method when transact returns false. It is null
         * until something assigns Proxy.sDefaultImpl.
         */
        public static IATMDevice_Service getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is IBinder.INTERFACE_TRANSACTION: reply with the descriptor
            if (code != 1598968902) {
                switch (code) {
                    default:
                        // Codes this interface does not define go to Binder, which handles its own
                        // built-in codes and returns false for the rest. A false return reaches
                        // the Proxy and triggers its default-implementation fallback.
                        return super.onTransact(code, data, reply, flags);
                    case 31: {
                        // enforceInterface throws SecurityException if the caller's token is not
                        // this descriptor, before any argument is read. The same check opens every
                        // case below.
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // The reads sit inside the argument list, which works because Java
                        // evaluates arguments left to right: the int and the two Strings are read
                        // in parcel order, matching Proxy.updateCassette.
                        int result = updateCassette(data.readInt(), data.readString(), data.readString());
                        // writeNoException has to come before the result, because the Proxy calls
                        // readException first and only then readInt. Swapping the two would
                        // misread the reply.
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 30: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // The client's listener arrives as a raw binder and is turned into a
                        // callable interface by the listener's own Stub.asInterface. It may refer
                        // to an object in the client's process.
                        OnDevStatusListener onDevStatusListener = OnDevStatusListener.Stub.asInterface(data.readStrongBinder());
                        int result = registerStatusListener(onDevStatusListener);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 29: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // The order is String, int, then binder. It must match
                        // Proxy.readCashSerialNumber exactly, since a Parcel has no field names.
                        String serialNumber = data.readString();
                        int cassette = data.readInt();
                        OnCashSNRListener onCashSNRListener = OnCashSNRListener.Stub.asInterface(data.readStrongBinder());
                        int result = readCashSerialNumber(serialNumber, cassette, onCashSNRListener);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 28: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        String plain = data.readString();
                        String key = data.readString();
                        // writeString below accepts null, so a null return from the implementation
                        // reaches the client as null.
                        String result = encryptData(plain, key);
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    }
                    case 27: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        Bundle bundle = getDeviceInfo();
                        reply.writeNoException();
                        // A 1/0 flag comes before the Bundle so the Proxy can tell whether a
                        // Bundle follows. Flag 1 passed to writeToParcel is
                        // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                        if (bundle != null) {
                            reply.writeInt(1);
                            bundle.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case 26: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        String cassetteCfg = data.readString();
                        String customCfg = data.readString();
                        String extendCfg = data.readString();
                        OnAlarmListerner onAlarmListerner = OnAlarmListerner.Stub.asInterface(data.readStrongBinder());
                        registerAlarm(cassetteCfg, customCfg, extendCfg, onAlarmListerner);
                        // registerAlarm returns nothing, so only the exception header is written;
                        // Proxy.registerAlarm reads nothing after readException.
                        reply.writeNoException();
                        return true;
                    }
                    case 25: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // The binder is read before the int here, the reverse of the dispenseCash
                        // and readCashSerialNumber layouts, because startCashGetting takes the
                        // listener first.
                        OnCashGettedLinstener onCashGettedLinstener = OnCashGettedLinstener.Stub.asInterface(data.readStrongBinder());
                        int type = data.readInt();
                        int result = startCashGetting(onCashGettedLinstener, type);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 24: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        OnCashRecoverListener onCashRecoverListener = OnCashRecoverListener.Stub.asInterface(data.readStrongBinder());
                        // The reply carries only the exception header; anything else from the
                        // recovery has to reach the client through the listener passed in.
                        CDM_CashRecover(onCashRecoverListener);
                        reply.writeNoException();
                        return true;
                    }
                    case 23: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // Order is int, String, binder, matching Proxy.setActiveLog.
                        int total = data.readInt();
                        String cassetteMap = data.readString();
                        OnActiveLogListener onActiveLogListener = OnActiveLogListener.Stub.asInterface(data.readStrongBinder());
                        setActiveLog(total, cassetteMap, onActiveLogListener);
                        reply.writeNoException();
                        return true;
                    }
                    case 22: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // The five reads follow the parameter order of configureDevice. Adding a
                        // parameter means adding a read here and a write in Proxy.configureDevice
                        // at the same position.
                        int type = data.readInt();
                        String ver = data.readString();
                        String addr = data.readString();
                        int flag1 = data.readInt();
                        int flag2 = data.readInt();
                        configureDevice(type, ver, addr, flag1, flag2);
                        reply.writeNoException();
                        return true;
                    }
                    case 21: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // Cases 21 and 20 parse the same int-then-String layout. Only the method
                        // they call differs, so a mix-up of transaction codes would not be caught
                        // by parsing.
                        int num = data.readInt();
                        String password = data.readString();
                        int result = checkPassword(num, password);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 20: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int num = data.readInt();
                        String password = data.readString();
                        int result = authorize(num, password);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 19: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // Cases 19, 18, 17, 15 and 9 all take one int and return one int; only the
                        // method called differs.
                        int result = checkCassette(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 18: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int result = checkCashUnit(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 17: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int result = setCashUnit(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 16: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int num = data.readInt();
                        // num is read before type, matching the order Proxy.setCashLimit writes
                        // them.
                        int type = data.readInt();
                        int result = setCashLimit(num, type);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 15: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int result = selectCassette(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 14: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // Cases 14, 8, 7, 5, 4, 3 and 2 read no arguments after the token and
                        // return a single int.
                        int result = getErrorCode();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    // No braces are needed here because this void case declares no locals; the
                    // reply holds only the exception header.
                    case 13:
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        resetDevice();
                        reply.writeNoException();
                        return true;
                    case 12: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // count, then mode, then the listener binder, in the order
                        // Proxy.dispenseCash writes them.
                        int count = data.readInt();
                        int mode = data.readInt();
                        OnCashDispenseListener onCashDispenseListener = OnCashDispenseListener.Stub.asInterface(data.readStrongBinder());
                        int result = dispenseCash(count, mode, onCashDispenseListener);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 11: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // Only the array length crosses the wire, not its elements. A negative
                        // length gives the implementation null; the Proxy sends -1 for a null
                        // array. Otherwise the implementation gets an array of that many null
                        // slots to fill. Example: a caller array of length 4 arrives here as new
                        // CASSETTEINFO[4].
                        int length = data.readInt();
                        CASSETTEINFO[] cassetteInfos;
                        if (length < 0) {
                            cassetteInfos = null;
                        } else {
                            cassetteInfos = new CASSETTEINFO[length];
                        }
                        // count arrives with its contents, so the implementation can read it as
                        // input and also change it as output.
                        int[] count = data.createIntArray();
                        int result = queryCassetteInfo(cassetteInfos, count);
                        reply.writeNoException();
                        reply.writeInt(result);
                        // Every slot is written back with flag 1, and slots the implementation
                        // left null are written as null markers. The array's length goes first, so
                        // the Proxy can check it against the caller's array.
                        reply.writeTypedArray(cassetteInfos, 1);
                        // The whole count array is returned, so changes the implementation made to
                        // it reach the caller's array.
                        reply.writeIntArray(count);
                        return true;
                    }
                    case 10: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // Same scheme as case 11: a negative length means null, otherwise a new
                        // empty CASSETTEID array of that length is created for the implementation
                        // to fill.
                        int length = data.readInt();
                        CASSETTEID[] cassetteIDs;
                        if (length < 0) {
                            cassetteIDs = null;
                        } else {
                            cassetteIDs = new CASSETTEID[length];
                        }
                        int[] count = data.createIntArray();
                        int result = queryCassetteIds(cassetteIDs, count);
                        reply.writeNoException();
                        reply.writeInt(result);
                        // Reply order is result, typed array, int array; Proxy.queryCassetteIds
                        // reads them back in the same order.
                        reply.writeTypedArray(cassetteIDs, 1);
                        reply.writeIntArray(count);
                        return true;
                    }
                    case 9: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int result = isCassetteReady(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 8: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int result = getCashAmount();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 7: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int result = getCashCount();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 6:
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        // A void case with no arguments; the reply holds only the exception
                        // header.
                        cancelOperation();
                        reply.writeNoException();
                        return true;
                    case 5: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int result = getDeviceState();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 4: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int result = openDevice();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 3: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int result = getStatus();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 2: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        int result = closeDevice();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case 1: {
                        data.enforceInterface("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                        String transactionInfo = data.readString();
                        // readLong matches the writeLong in Proxy.startTransaction. Reading an int
                        // here would shift the parcel and corrupt the read.
                        long timeout = data.readLong();
                        int result = startTransaction(transactionInfo, timeout);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                }
            }
            // Reached only for IBinder.INTERFACE_TRANSACTION, because every case in the switch
            // returns on its own.
            reply.writeString("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
            return true;
        }

        @Override
        public abstract void CDM_CashRecover(OnCashRecoverListener listener) throws RemoteException;

        /**
         * Client side of a binder in another process. Each method obtains two Parcels, writes the
         * token, its arguments and its code, and calls transact with flag 0, so the call blocks
         * until the service replies. Then it reads the reply, and the finally block recycles both
         * Parcels even when an exception is thrown.
         */
        public static class Proxy implements IATMDevice_Service {
            /**
             * Shared by all Proxy instances in the process and consulted only when transact
             * returns false; it stays null unless assigned.
             */
            public static IATMDevice_Service sDefaultImpl;

            /**
             * The remote binder every call is sent through; asBinder returns it, so passing the
             * Proxy on sends the original binder.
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
            public int startTransaction(String transactionInfo, long timeout) throws RemoteException {
                // Parcels come from a pool and must be returned with recycle. The finally block
                // does this on every path, including the early return to the default
                // implementation.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first, because the Stub's enforceInterface reads
                    // it before any argument.
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    _data.writeString(transactionInfo);
                    _data.writeLong(timeout);
                    // transact returns false when the remote did not handle code 1. In that case,
                    // if a default implementation exists, the call goes to it and the reply is
                    // never read.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().startTransaction(transactionInfo, timeout);
                    // readException rethrows an exception the service reported. Only after that
                    // check is the int result read, matching the Stub writing writeNoException
                    // before writeInt.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    // Reply is recycled before data; both happen in finally, so neither Parcel
                    // leaks when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int closeDevice() throws RemoteException {
                // Code 2 with no arguments: the reply is the exception header plus one int.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().closeDevice();
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // Code 3, no arguments; the single int is returned exactly as the service
                    // produced it.
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().getStatus();
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int openDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // Code 4, no arguments. Like every int method here, a fallback to the default
                    // implementation returns that implementation's value instead of reading the
                    // reply.
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().openDevice();
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getDeviceState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // Code 5 with an empty argument list; getStatus uses code 3 with the same
                    // layout.
                    boolean _status = this.mRemote.transact(5, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().getDeviceState();
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelOperation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    boolean _status = this.mRemote.transact(6, _data, _reply, 0);
                    // In the void methods, the fallback path needs an explicit return so the empty
                    // reply is not then parsed with readException.
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null) {
                        IATMDevice_Service.Stub.getDefaultImpl().cancelOperation();
                        return;
                    }
                    // For a void call the exception header is the whole reply; readException still
                    // has to run so that service-side failures reach the caller.
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCashCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // Code 7, no arguments, one int back.
                    boolean _status = this.mRemote.transact(7, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().getCashCount();
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCashAmount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // Code 8, no arguments, one int back; nothing links it to getCashCount on the
                    // client side.
                    boolean _status = this.mRemote.transact(8, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().getCashAmount();
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int isCassetteReady(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // The single index argument is written after the token, the only thing case 9
                    // reads.
                    _data.writeInt(index);
                    boolean _status = this.mRemote.transact(9, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().isCassetteReady(index);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryCassetteIds(CASSETTEID[] cassetteIDs, int[] count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // A null array is sent as length -1 so the Stub passes null to the
                    // implementation. Otherwise only the length is sent: an array of 3 sends just
                    // 3, and the service starts from 3 empty slots.
                    if (cassetteIDs == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(cassetteIDs.length);
                    }
                    // count is sent with its contents; writeIntArray writes -1 for null, and the
                    // Stub's createIntArray turns that back into null.
                    _data.writeIntArray(count);
                    boolean _status = this.mRemote.transact(10, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().queryCassetteIds(cassetteIDs, count);
                    _reply.readException();
                    int _result = _reply.readInt();
                    // readTypedArray overwrites the caller's array in place. The element count in
                    // the reply must equal cassetteIDs.length, or Parcel throws a
                    // RuntimeException.
                    _reply.readTypedArray(cassetteIDs, CASSETTEID.CREATOR);
                    // count is refreshed in place from the reply under the same length rule: a
                    // length-2 count array needs a length-2 array in the reply.
                    _reply.readIntArray(count);
                    // The status int was read first, but it is returned only after both arrays
                    // have been copied back, because the reply must be consumed in order.
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryCassetteInfo(CASSETTEINFO[] cassetteInfos, int[] count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // Same length-only encoding as queryCassetteIds: -1 for null, otherwise the
                    // caller's array length.
                    if (cassetteInfos == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(cassetteInfos.length);
                    }
                    _data.writeIntArray(count);
                    boolean _status = this.mRemote.transact(11, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().queryCassetteInfo(cassetteInfos, count);
                    _reply.readException();
                    int _result = _reply.readInt();
                    // Elements are rebuilt through CASSETTEINFO.CREATOR and stored into the
                    // caller's array, whose length must match the one in the reply.
                    _reply.readTypedArray(cassetteInfos, CASSETTEINFO.CREATOR);
                    _reply.readIntArray(count);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int dispenseCash(int count, int mode, OnCashDispenseListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    _data.writeInt(count);
                    _data.writeInt(mode);
                    // A null listener is sent as a null binder, so the service-side Stub gets
                    // whatever readStrongBinder returns for it.
                    IBinder iBinder = (listener != null) ? listener.asBinder() : null;
                    _data.writeStrongBinder(iBinder);
                    // Code 12 carries count, mode and the binder in that order; the result is read
                    // only after the exception header.
                    boolean _status = this.mRemote.transact(12, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().dispenseCash(count, mode, listener);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resetDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // Code 13 has no arguments and no result.
                    boolean _status = this.mRemote.transact(13, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null) {
                        IATMDevice_Service.Stub.getDefaultImpl().resetDevice();
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getErrorCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // Code 14, no arguments, one int back.
                    boolean _status = this.mRemote.transact(14, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().getErrorCode();
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int selectCassette(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // The single int goes out under code 15 and one int comes back.
                    _data.writeInt(type);
                    boolean _status = this.mRemote.transact(15, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().selectCassette(type);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setCashLimit(int num, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // num before type, matching case 16's read order.
                    _data.writeInt(num);
                    _data.writeInt(type);
                    boolean _status = this.mRemote.transact(16, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().setCashLimit(num, type);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setCashUnit(int num) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // One int out under code 17 and one int back; checkCashUnit uses the same
                    // layout under code 18.
                    _data.writeInt(num);
                    boolean _status = this.mRemote.transact(17, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().setCashUnit(num);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkCashUnit(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // Code 18 carries the one int argument.
                    _data.writeInt(type);
                    boolean _status = this.mRemote.transact(18, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().checkCashUnit(type);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkCassette(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // Code 19 carries the index; isCassetteReady sends the same layout under code
                    // 9.
                    _data.writeInt(index);
                    boolean _status = this.mRemote.transact(19, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().checkCassette(index);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int authorize(int num, String password) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // int then String under code 20; the same layout as checkPassword, which uses
                    // code 21.
                    _data.writeInt(num);
                    _data.writeString(password);
                    boolean _status = this.mRemote.transact(20, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().authorize(num, password);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkPassword(int num, String password) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // int then String under code 21; the String is sent as a regular parcel
                    // string.
                    _data.writeInt(num);
                    _data.writeString(password);
                    boolean _status = this.mRemote.transact(21, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().checkPassword(num, password);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void configureDevice(int type, String ver, String addr, int flag1, int flag2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // Written in parameter order; the Stub's case 22 reads type, ver, addr, flag1,
                    // flag2 in the same sequence.
                    _data.writeInt(type);
                    _data.writeString(ver);
                    _data.writeString(addr);
                    _data.writeInt(flag1);
                    _data.writeInt(flag2);
                    boolean _status = this.mRemote.transact(22, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null) {
                        IATMDevice_Service.Stub.getDefaultImpl().configureDevice(type, ver, addr, flag1, flag2);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setActiveLog(int total, String cassetteMap, OnActiveLogListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // total, cassetteMap, then the listener binder under code 23.
                    _data.writeInt(total);
                    _data.writeString(cassetteMap);
                    IBinder iBinder = (listener != null) ? listener.asBinder() : null;
                    _data.writeStrongBinder(iBinder);
                    boolean _status = this.mRemote.transact(23, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null) {
                        IATMDevice_Service.Stub.getDefaultImpl().setActiveLog(total, cassetteMap, listener);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void CDM_CashRecover(OnCashRecoverListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // The only argument is the listener binder, sent under code 24; the service
                    // receives it as a callable interface.
                    IBinder iBinder = (listener != null) ? listener.asBinder() : null;
                    _data.writeStrongBinder(iBinder);
                    boolean _status = this.mRemote.transact(24, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null) {
                        IATMDevice_Service.Stub.getDefaultImpl().CDM_CashRecover(listener);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int startCashGetting(OnCashGettedLinstener listener, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // The binder is written before type, the order case 25 reads them in.
                    IBinder iBinder = (listener != null) ? listener.asBinder() : null;
                    _data.writeStrongBinder(iBinder);
                    _data.writeInt(type);
                    boolean _status = this.mRemote.transact(25, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().startCashGetting(listener, type);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerAlarm(String cassetteCfg, String customCfg, String extendCfg, OnAlarmListerner listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // The three configuration Strings go first and the listener binder last, under
                    // code 26.
                    _data.writeString(cassetteCfg);
                    _data.writeString(customCfg);
                    _data.writeString(extendCfg);
                    IBinder iBinder = (listener != null) ? listener.asBinder() : null;
                    _data.writeStrongBinder(iBinder);
                    boolean _status = this.mRemote.transact(26, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null) {
                        IATMDevice_Service.Stub.getDefaultImpl().registerAlarm(cassetteCfg, customCfg, extendCfg, listener);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getDeviceInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    boolean _status = this.mRemote.transact(27, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().getDeviceInfo();
                    _reply.readException();
                    // A nonzero flag means a Bundle follows and is rebuilt with Bundle.CREATOR; a
                    // zero flag gives null. Example: a reply flag of 1 leads to createFromParcel,
                    // while 0 returns null without reading further.
                    return _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String encryptData(String data, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // data and key are written in that order under code 28, and the result comes
                    // back as a String, which may be null.
                    _data.writeString(data);
                    _data.writeString(key);
                    boolean _status = this.mRemote.transact(28, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().encryptData(data, key);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int readCashSerialNumber(String serialNumber, int cassette, OnCashSNRListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // serialNumber goes out, but the reply carries only the int result, so the
                    // caller's String is never updated.
                    _data.writeString(serialNumber);
                    _data.writeInt(cassette);
                    IBinder iBinder = (listener != null) ? listener.asBinder() : null;
                    _data.writeStrongBinder(iBinder);
                    boolean _status = this.mRemote.transact(29, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().readCashSerialNumber(serialNumber, cassette, listener);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int registerStatusListener(OnDevStatusListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    IBinder iBinder = (listener != null) ? listener.asBinder() : null;
                    // The listener is registered by sending its binder under code 30; the service
                    // gets a reference it can call later.
                    _data.writeStrongBinder(iBinder);
                    boolean _status = this.mRemote.transact(30, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().registerStatusListener(listener);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateCassette(int cassetteNum, String cassetteType, String sysDenomination) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service");
                    // cassetteNum, cassetteType, sysDenomination in that order under code 31, the
                    // highest code this interface defines.
                    _data.writeInt(cassetteNum);
                    _data.writeString(cassetteType);
                    _data.writeString(sysDenomination);
                    boolean _status = this.mRemote.transact(31, _data, _reply, 0);
                    if (!_status && IATMDevice_Service.Stub.getDefaultImpl() != null)
                        return IATMDevice_Service.Stub.getDefaultImpl().updateCassette(cassetteNum, cassetteType, sysDenomination);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implicitly public and static as an interface member. Every method does nothing and returns
     * 0, null or nothing, so it can be assigned to Proxy.sDefaultImpl or extended, and callers
     * then receive these neutral values.
     */
    class Default implements IATMDevice_Service {
        @Override
        public int queryCassetteInfo(CASSETTEINFO[] cassetteInfos, int[] count) throws RemoteException {
            // The caller's arrays are left untouched, and the 0 return is indistinguishable from a
            // real service returning 0.
            return 0;
        }

        @Override
        public void configureDevice(int type, String ver, String addr, int flag1, int flag2) throws RemoteException {}

        /**
         * The listener is never called back.
         */
        @Override
        public void CDM_CashRecover(OnCashRecoverListener listener) throws RemoteException {}

        @Override
        public int startCashGetting(OnCashGettedLinstener listener, int type) throws RemoteException {
            return 0;
        }

        @Override
        public int setCashUnit(int num) throws RemoteException {
            return 0;
        }

        @Override
        public int checkCashUnit(int type) throws RemoteException {
            return 0;
        }

        @Override
        public int checkPassword(int num, String password) throws RemoteException {
            return 0;
        }

        @Override
        public void resetDevice() throws RemoteException {}

        @Override
        public int getDeviceState() throws RemoteException {
            return 0;
        }

        @Override
        public int authorize(int num, String password) throws RemoteException {
            return 0;
        }

        @Override
        public int setCashLimit(int num, int type) throws RemoteException {
            return 0;
        }

        @Override
        public int startTransaction(String transactionInfo, long timeout) throws RemoteException {
            return 0;
        }

        @Override
        public int queryCassetteIds(CASSETTEID[] cassetteIDs, int[] count) throws RemoteException {
            return 0;
        }

        @Override
        public Bundle getDeviceInfo() throws RemoteException {
            // Returns null rather than an empty Bundle, the same result the Proxy gives when the
            // reply flag is 0.
            return null;
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so null is returned.
            return null;
        }

        @Override
        public int getErrorCode() throws RemoteException {
            return 0;
        }

        /**
         * The listener passed in is never called back.
         */
        @Override
        public void registerAlarm(String cassetteCfg, String customCfg, String extendCfg, OnAlarmListerner listener) throws RemoteException {}

        @Override
        public int getCashCount() throws RemoteException {
            return 0;
        }

        @Override
        public void cancelOperation() throws RemoteException {}

        @Override
        public int registerStatusListener(OnDevStatusListener listener) throws RemoteException {
            // Registration is a no-op; 0 comes back and the listener is never called.
            return 0;
        }

        @Override
        public int selectCassette(int type) throws RemoteException {
            return 0;
        }

        @Override
        public int getStatus() throws RemoteException {
            return 0;
        }

        @Override
        public int openDevice() throws RemoteException {
            return 0;
        }

        @Override
        public int closeDevice() throws RemoteException {
            return 0;
        }

        @Override
        public int getCashAmount() throws RemoteException {
            return 0;
        }

        @Override
        public int readCashSerialNumber(String serialNumber, int cassette, OnCashSNRListener listener) throws RemoteException {
            return 0;
        }

        @Override
        public void setActiveLog(int total, String cassetteMap, OnActiveLogListener listener) throws RemoteException {}

        @Override
        public int isCassetteReady(int index) throws RemoteException {
            return 0;
        }

        @Override
        public String encryptData(String data, String key) throws RemoteException {
            // Returns null, which a caller must be ready for, just as with a null result from a
            // real service.
            return null;
        }

        @Override
        public int checkCassette(int index) throws RemoteException {
            return 0;
        }

        @Override
        public int dispenseCash(int count, int mode, OnCashDispenseListener listener) throws RemoteException {
            // Nothing is dispensed; the return value is 0 and the listener is never called.
            return 0;
        }

        @Override
        public int updateCassette(int cassetteNum, String cassetteType, String sysDenomination) throws RemoteException {
            // Returns 0 without storing anything, like every other int method in this class.
            return 0;
        }
    }
}
