/*
 * Defines a cross-process PIN pad interface and the Android Binder plumbing that carries its calls
 * between a client and a service. A client turns an IBinder into a PinPad with Stub.asInterface.
 * In the same process it gets the service object itself, which it then calls directly. Otherwise
 * it gets a Proxy, which packs each call's arguments into a Parcel with a numeric transaction
 * code, blocks on transact and unpacks the reply. On the service side Stub.onTransact checks the
 * interface token, reads the arguments back in the order the Proxy wrote them, runs the method a
 * concrete subclass supplies and writes the result. Both sides must share the descriptor string,
 * the code table and the exact field order for every call.
 */
package com.dorsaza.upos.uapi.device.pinpad;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;

/**
 * 密码键盘：密钥装载、加解密、PIN 输入
 */
public interface PinPad extends IInterface {

    /**
     * Loads a main key at keyIndex.
     */
    int calculateMac(int keyIndex, byte[] keyData, int keyType, boolean flag) throws RemoteException;

    /**
     * Loads a main key at keyIndex, sent encrypted under the plain key at plainKeyIndex.
     */
    int decryptData(int keyIndex, byte[] keyData, int keyType, int plainKeyIndex, boolean flag) throws RemoteException;

    /**
     * Loads a plain DES key at keyIndex.
     */
    int writeKeyData(int keyIndex, byte[] keyData, int keyType) throws RemoteException;

    /**
     * Loads a work key of keyType, sent encrypted under the main key at mainKeyIndex.
     */
    int encryptWithKey(int mainKeyIndex, int keyType, byte[] keyData, int keyLength) throws RemoteException;

    /**
     * Check value of a work key.
     */
    byte[] getKeyData(int mainKeyIndex, int keyType) throws RemoteException;

    /**
     * DES with the plain key at keyIndex: direction 0 encrypts, 1 decrypts.
     */
    byte[] computeMac(int keyIndex, byte[] input, int inputLen, int encryptType, int direction) throws RemoteException;

    /**
     * DES with the main key at keyIndex: direction 0 encrypts, 1 decrypts.
     */
    byte[] calculateCryptogram(int keyIndex, byte[] input, int inputLen, int encryptType, int direction) throws RemoteException;

    /**
     * Encrypts with a work key into output.
     */
    int exchangeData(int mainKeyIndex, int keyType, byte[] input, int inputLen, int encryptType, byte[] output) throws RemoteException;

    /**
     * MAC with the MAC work key under mainKeyIndex.
     */
    byte[] decryptWithKey(int mainKeyIndex, int macMode, int encryptType, byte[] input) throws RemoteException;
    /**
     * transformBlock takes its byte array before its key index, so the Proxy writes the array
     * first and the Stub reads it first; swapping the order on only one side would misread every
     * call.
     */
    byte[] transformBlock(byte[] data, int keyIndex) throws RemoteException;
    /**
     * verifyPlainPin carries a single byte array and answers with an int. A null array stays null
     * across processes because the byte-array encoding keeps null distinct from a zero-length
     * array.
     */
    int verifyPlainPin(byte[] masterKey) throws RemoteException;
    /**
     * format has no arguments beyond the interface token. Its boolean result crosses processes as
     * an int, 1 for true and 0 for false.
     */
    boolean format() throws RemoteException;
    /**
     * Any of the three Bundle getters may return null. The reply puts a 1 or 0 marker ahead of the
     * Bundle so that the Proxy can rebuild the null.
     */
    Bundle getCapabilities() throws RemoteException;
    Bundle getDeviceInfo() throws RemoteException;
    Bundle getPinPadConfig() throws RemoteException;
    int getKeyCount() throws RemoteException;
    int getKeyLength(int keyIndex, int keyType) throws RemoteException;
    int getKeyStatus(int pinPadType) throws RemoteException;
    byte[] getRandomNumber() throws RemoteException;
    boolean isInputActive() throws RemoteException;
    /**
     * isInputActive, isKeyLoaded, isKeyValid and isPinPadReady all return booleans encoded as
     * ints. The Proxy treats any nonzero reply as true.
     */
    boolean isKeyLoaded(int ksnType) throws RemoteException;
    boolean isKeyValid(int keyIndex) throws RemoteException;
    boolean isPinPadReady() throws RemoteException;
    /**
     * loadKey and selectKey return nothing, so their replies hold only the exception header that
     * the Proxy checks.
     */
    void loadKey(String text, int mode) throws RemoteException;
    /**
     * queryKeyInfo and getKeyDigest share one signature and one wire layout: an int and two
     * strings that may be null, answered by one string. Only their transaction codes, 25 and 26,
     * tell them apart.
     */
    String queryKeyInfo(int type, String data, String key) throws RemoteException;
    String getKeyDigest(int type, String data, String key) throws RemoteException;
    void selectKey(int setting) throws RemoteException;
    int setConfig(Bundle params) throws RemoteException;
    /**
     * Through a Proxy the whole int array is copied into the parcel with its length. The service
     * therefore works on its own copy, and nothing is read back into the caller's array.
     */
    void setPinLengths(int[] lengths) throws RemoteException;
    void setTimeout(int timeout) throws RemoteException;
    /**
     * startOfflinePin passes a callback object. The Proxy writes the callback's binder, which lets
     * the service call back into the client's process.
     */
    void startOfflinePin(OnPinPadInputListener listener, int inputMode) throws RemoteException;
    /**
     * startPinEntry sends the byte array, then two ints, then the listener last. In
     * startOfflinePin the listener goes first.
     */
    void startPinEntry(byte[] pinBlock, int mainKeyIndex, int algMode, OnPinPadInputListener listener) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements PinPad {
        /**
         * This is the interface token. The Proxy writes it at the head of every request and
         * enforceInterface checks it. asInterface uses it for the local lookup, and the reply to
         * INTERFACE_TRANSACTION carries it. Client and service must use the identical string.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.pinpad.PinPad";

        /**
         * Transaction codes run from 1 to 32 in the order of the interface methods. Both processes
         * must agree on every number. Renumbering or inserting a code sends each later call to the
         * wrong method in a peer built with the old table.
         */
        static final int TRANSACTION_calculateMac = 1;
        static final int TRANSACTION_decryptData = 2;
        static final int TRANSACTION_writeKeyData = 3;
        static final int TRANSACTION_encryptWithKey = 4;
        static final int TRANSACTION_getKeyData = 5;
        static final int TRANSACTION_computeMac = 6;
        static final int TRANSACTION_calculateCryptogram = 7;
        static final int TRANSACTION_exchangeData = 8;
        static final int TRANSACTION_decryptWithKey = 9;
        static final int TRANSACTION_transformBlock = 10;
        static final int TRANSACTION_verifyPlainPin = 11;
        static final int TRANSACTION_format = 12;
        static final int TRANSACTION_getCapabilities = 13;
        static final int TRANSACTION_getDeviceInfo = 14;
        static final int TRANSACTION_getPinPadConfig = 15;
        static final int TRANSACTION_getKeyCount = 16;
        static final int TRANSACTION_getKeyLength = 17;
        static final int TRANSACTION_getKeyStatus = 18;
        static final int TRANSACTION_getRandomNumber = 19;
        static final int TRANSACTION_isInputActive = 20;
        static final int TRANSACTION_isKeyLoaded = 21;
        static final int TRANSACTION_isKeyValid = 22;
        static final int TRANSACTION_isPinPadReady = 23;
        static final int TRANSACTION_loadKey = 24;
        static final int TRANSACTION_queryKeyInfo = 25;
        static final int TRANSACTION_getKeyDigest = 26;
        static final int TRANSACTION_selectKey = 27;
        static final int TRANSACTION_setConfig = 28;
        static final int TRANSACTION_setPinLengths = 29;
        static final int TRANSACTION_setTimeout = 30;
        static final int TRANSACTION_startOfflinePin = 31;
        /**
         * Code 32 is the highest. A request with any other code, including 0, matches no case in
         * onTransact and falls through to Binder's own handling.
         */
        static final int TRANSACTION_startPinEntry = 32;

        /**
         * Creating a Stub registers it under DESCRIPTOR. That registration is what lets
         * asInterface return the object itself, rather than a Proxy, when client and service share
         * a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static PinPad asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds something only when the binder is a local object attached
            // under this same descriptor. A binder that refers to another process yields null
            // here.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also turns away a local object registered under this descriptor
            // that does not implement PinPad; such a binder is wrapped in a Proxy instead.
            if (iin instanceof PinPad) {
                return (PinPad) iin;
            }
            // A new Proxy is built on every call and nothing is cached. Two calls with the same
            // binder give two Proxy objects sharing one remote.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // On the service side the Stub is its own binder, so sending the result of asBinder to
            // another process sends this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatch on the transaction code. Every handled case returns true, which tells
            // Binder the reply has been filled.
            switch (code) {
            case INTERFACE_TRANSACTION:
                // INTERFACE_TRANSACTION is the framework's request for the interface name. It is
                // answered before any token check, with the descriptor as a string.
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_calculateMac: {
                // enforceInterface reads the token the Proxy wrote first and throws
                // SecurityException on a mismatch. A request built for another interface therefore
                // never reaches the implementation.
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the Proxy's write order: int, byte array, int, then a
                // boolean sent as an int. For keyIndex 3, a 16-byte keyData, keyType 1 and flag
                // true, the parcel holds 3, then 16 and the bytes, then 1, then 1.
                int _arg0 = data.readInt();
                byte[] _arg1 = data.createByteArray();
                int _arg2 = data.readInt();
                // Any nonzero int decodes as true, so a peer that writes 2 still means true; only
                // 0 gives false.
                boolean _arg3 = data.readInt() != 0;
                int _result = this.calculateMac(_arg0, _arg1, _arg2, _arg3);
                // writeNoException must come before the result. The Proxy's readException consumes
                // this header first and reads the int only after it.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_decryptData: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                byte[] _arg1 = data.createByteArray();
                int _arg2 = data.readInt();
                int _arg3 = data.readInt();
                // decryptData carries one more int than calculateMac, placed between the key type
                // and the flag, so the boolean is the fifth field. Reading it as the fourth would
                // take plainKeyIndex as the flag.
                boolean _arg4 = data.readInt() != 0;
                int _result = this.decryptData(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_writeKeyData: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // createByteArray rebuilds null when the sender passed a null array, and a
                // zero-length array when the sender passed one. The implementation can receive
                // either.
                byte[] _arg1 = data.createByteArray();
                int _arg2 = data.readInt();
                int _result = this.writeKeyData(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_encryptWithKey: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                // In encryptWithKey the byte array is the third field, after two ints, while in
                // the preceding key calls it is the second.
                byte[] _arg2 = data.createByteArray();
                int _arg3 = data.readInt();
                int _result = this.encryptWithKey(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getKeyData: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                byte[] _result = this.getKeyData(_arg0, _arg1);
                reply.writeNoException();
                // A null result array is written as null and comes back as null from the Proxy's
                // createByteArray, distinct from an empty array.
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_computeMac: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                byte[] _arg1 = data.createByteArray();
                // inputLen travels separately from the array. Nothing here compares it with the
                // array's real length, so the implementation receives both numbers exactly as the
                // caller gave them.
                int _arg2 = data.readInt();
                int _arg3 = data.readInt();
                int _arg4 = data.readInt();
                byte[] _result = this.computeMac(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_calculateCryptogram: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                byte[] _arg1 = data.createByteArray();
                int _arg2 = data.readInt();
                int _arg3 = data.readInt();
                int _arg4 = data.readInt();
                // calculateCryptogram has the same layout as computeMac: an int, an array, then
                // three ints. Only the transaction code decides which of the two methods runs.
                byte[] _result = this.calculateCryptogram(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_exchangeData: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                byte[] _arg2 = data.createByteArray();
                int _arg3 = data.readInt();
                int _arg4 = data.readInt();
                // The output array is sent in as well, so the implementation receives an array
                // with the length and contents the caller's array had.
                byte[] _arg5 = data.createByteArray();
                int _result = this.exchangeData(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                reply.writeNoException();
                reply.writeInt(_result);
                // After the int result, the array the implementation filled is written back. The
                // Proxy copies it into the caller's own output array, so the order
                // result-then-array must be kept on both sides.
                reply.writeByteArray(_arg5);
                return true;
            }
            case TRANSACTION_decryptWithKey: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                // decryptWithKey puts its byte array last, after three ints, and answers with an
                // array that may be null.
                byte[] _arg3 = data.createByteArray();
                byte[] _result = this.decryptWithKey(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_transformBlock: {
                data.enforceInterface(DESCRIPTOR);
                // The array is read before the index, matching the transformBlock signature.
                byte[] _arg0 = data.createByteArray();
                int _arg1 = data.readInt();
                byte[] _result = this.transformBlock(_arg0, _arg1);
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_verifyPlainPin: {
                data.enforceInterface(DESCRIPTOR);
                // The only argument is the byte array, read back with its length; a null array
                // arrives as null.
                byte[] _arg0 = data.createByteArray();
                int _result = this.verifyPlainPin(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_format: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.format();
                reply.writeNoException();
                // The boolean result becomes 1 or 0, which the Proxy turns back into a boolean
                // with a nonzero test.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getCapabilities: {
                data.enforceInterface(DESCRIPTOR);
                Bundle _result = this.getCapabilities();
                reply.writeNoException();
                // A marker of 1 precedes a Bundle, and a lone 0 stands for null. The Proxy reads
                // the marker first to decide whether a Bundle follows.
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getDeviceInfo: {
                data.enforceInterface(DESCRIPTOR);
                // getDeviceInfo replies with the same 1/0 marker scheme as getCapabilities, so a
                // null Bundle costs a single int in the reply.
                Bundle _result = this.getDeviceInfo();
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getPinPadConfig: {
                data.enforceInterface(DESCRIPTOR);
                // getPinPadConfig uses the same marker scheme, and its Bundle is written with
                // flags 0 after the marker.
                Bundle _result = this.getPinPadConfig();
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getKeyCount: {
                data.enforceInterface(DESCRIPTOR);
                // No arguments follow the token, and the reply is one int after the exception
                // header.
                int _result = this.getKeyCount();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getKeyLength: {
                data.enforceInterface(DESCRIPTOR);
                // keyIndex is read before keyType, the same order in which the Proxy writes them.
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                int _result = this.getKeyLength(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getKeyStatus: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // A single int argument goes in and a single int result comes out.
                int _result = this.getKeyStatus(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getRandomNumber: {
                data.enforceInterface(DESCRIPTOR);
                // The request carries only the token. The reply's array may be null, which the
                // Proxy rebuilds as null.
                byte[] _result = this.getRandomNumber();
                reply.writeNoException();
                reply.writeByteArray(_result);
                return true;
            }
            case TRANSACTION_isInputActive: {
                data.enforceInterface(DESCRIPTOR);
                // A boolean result with no arguments, encoded as 1 or 0.
                boolean _result = this.isInputActive();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_isKeyLoaded: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // The int argument is handed on as it stands, and the boolean answer is sent back
                // as 1 or 0.
                boolean _result = this.isKeyLoaded(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_isKeyValid: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                boolean _result = this.isKeyValid(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_isPinPadReady: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isPinPadReady();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_loadKey: {
                data.enforceInterface(DESCRIPTOR);
                // readString returns null when the sender wrote null, so text may arrive as null.
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                this.loadKey(_arg0, _arg1);
                // With no result, the reply holds only the no-exception header, and the Proxy
                // reads nothing after it.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_queryKeyInfo: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                // Both strings are read in the order written, data before key; either may be null,
                // and so may the answer.
                String _result = this.queryKeyInfo(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getKeyDigest: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                // Same layout as queryKeyInfo; swapping these two transaction codes on one side
                // would silently run the other method.
                String _result = this.getKeyDigest(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_selectKey: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // A single int goes in and nothing comes back beyond the exception header.
                this.selectKey(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setConfig: {
                data.enforceInterface(DESCRIPTOR);
                // The marker decides between parsing a Bundle and passing null. It must match the
                // 1 or 0 that the Proxy wrote before the Bundle.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                int _result = this.setConfig(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setPinLengths: {
                data.enforceInterface(DESCRIPTOR);
                // createIntArray rebuilds the array with the length the sender wrote, or null when
                // the sender wrote a null array.
                int[] _arg0 = data.createIntArray();
                this.setPinLengths(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setTimeout: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // The timeout int is passed on as received; no range check is made here.
                this.setTimeout(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startOfflinePin: {
                data.enforceInterface(DESCRIPTOR);
                // readStrongBinder returns the client's callback binder, and
                // OnPinPadInputListener.Stub.asInterface wraps it so that the service can call it.
                // In another process, each call on it travels back over Binder.
                OnPinPadInputListener _arg0 = OnPinPadInputListener.Stub.asInterface(data.readStrongBinder());
                // The mode int is read after the binder because the Proxy writes the listener
                // first for this call.
                int _arg1 = data.readInt();
                this.startOfflinePin(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startPinEntry: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg0 = data.createByteArray();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                // Here the listener is read last, after the array and two ints, matching the
                // Proxy's order for startPinEntry.
                OnPinPadInputListener _arg3 = OnPinPadInputListener.Stub.asInterface(data.readStrongBinder());
                this.startPinEntry(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not matched above go to Binder's own handling, which returns false for codes
            // it does not know. The caller's transact then reports false, and a Proxy may fall
            // back to sDefaultImpl.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the interface. Each method packs the token and its arguments, blocks on
         * one transact, checks for a remote exception and unpacks the result in the order the Stub
         * wrote it.
         */
        public static class Proxy implements PinPad {
            /**
             * sDefaultImpl is shared by every Proxy in the process. When it is non-null, any call
             * whose code the far side did not handle is run on it instead.
             */
            public static PinPad sDefaultImpl;
            /**
             * mRemote is the binder for the service. Every call goes through it, and asBinder
             * hands it out unchanged.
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
            public int calculateMac(int keyIndex, byte[] keyData, int keyType, boolean flag) throws RemoteException {
                // Both parcels come from Android's reusable pool. The finally block returns them
                // on every path, including the early return through sDefaultImpl and any
                // exception.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // The token must be the first thing written, because the Stub's
                    // enforceInterface reads it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyIndex);
                    _data.writeByteArray(keyData);
                    _data.writeInt(keyType);
                    // The boolean goes out as 1 or 0 because the parcel carries it as an int.
                    _data.writeInt(flag ? 1 : 0);
                    // Flag 0 makes a two-way call: this thread waits until the service has filled
                    // _reply. The returned boolean is false when the far side did not handle the
                    // code.
                    boolean _status = mRemote.transact(TRANSACTION_calculateMac, _data, _reply, 0);
                    // The fallback is used only when the code was not handled and an sDefaultImpl
                    // exists. The same arguments are passed on, and the reply parcel is ignored.
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.calculateMac(keyIndex, keyData, keyType, flag);
                    }
                    // readException reads the header the Stub wrote and throws if the far side
                    // recorded an exception instead of writeNoException. The result is read only
                    // after it.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int decryptData(int keyIndex, byte[] keyData, int keyType, int plainKeyIndex, boolean flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyIndex);
                    _data.writeByteArray(keyData);
                    _data.writeInt(keyType);
                    _data.writeInt(plainKeyIndex);
                    // The flag is written fifth, after plainKeyIndex, which is where the Stub
                    // looks for it.
                    _data.writeInt(flag ? 1 : 0);
                    boolean _status = mRemote.transact(TRANSACTION_decryptData, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.decryptData(keyIndex, keyData, keyType, plainKeyIndex, flag);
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
            public int writeKeyData(int keyIndex, byte[] keyData, int keyType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyIndex);
                    // writeByteArray writes the length and then the bytes. A null keyData is sent
                    // as length -1 and reaches the service as null.
                    _data.writeByteArray(keyData);
                    _data.writeInt(keyType);
                    boolean _status = mRemote.transact(TRANSACTION_writeKeyData, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.writeKeyData(keyIndex, keyData, keyType);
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
            public int encryptWithKey(int mainKeyIndex, int keyType, byte[] keyData, int keyLength) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mainKeyIndex);
                    _data.writeInt(keyType);
                    _data.writeByteArray(keyData);
                    // keyLength is sent as given and is not derived from keyData.length; a 16-byte
                    // keyData with keyLength 8 sends both numbers unchanged.
                    _data.writeInt(keyLength);
                    boolean _status = mRemote.transact(TRANSACTION_encryptWithKey, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.encryptWithKey(mainKeyIndex, keyType, keyData, keyLength);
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
            public byte[] getKeyData(int mainKeyIndex, int keyType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mainKeyIndex);
                    _data.writeInt(keyType);
                    boolean _status = mRemote.transact(TRANSACTION_getKeyData, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getKeyData(mainKeyIndex, keyType);
                    }
                    _reply.readException();
                    // The result array is rebuilt from the reply, so the caller gets a fresh
                    // array, or null if the service returned null.
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] computeMac(int keyIndex, byte[] input, int inputLen, int encryptType, int direction) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyIndex);
                    _data.writeByteArray(input);
                    _data.writeInt(inputLen);
                    _data.writeInt(encryptType);
                    // direction is written last, after encryptType, matching the fifth read in the
                    // Stub.
                    _data.writeInt(direction);
                    boolean _status = mRemote.transact(TRANSACTION_computeMac, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.computeMac(keyIndex, input, inputLen, encryptType, direction);
                    }
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] calculateCryptogram(int keyIndex, byte[] input, int inputLen, int encryptType, int direction) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyIndex);
                    _data.writeByteArray(input);
                    _data.writeInt(inputLen);
                    _data.writeInt(encryptType);
                    // Same write order as computeMac; only the transaction code differs.
                    _data.writeInt(direction);
                    boolean _status = mRemote.transact(TRANSACTION_calculateCryptogram, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.calculateCryptogram(keyIndex, input, inputLen, encryptType, direction);
                    }
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int exchangeData(int mainKeyIndex, int keyType, byte[] input, int inputLen, int encryptType, byte[] output) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mainKeyIndex);
                    _data.writeInt(keyType);
                    _data.writeByteArray(input);
                    _data.writeInt(inputLen);
                    _data.writeInt(encryptType);
                    // The current contents and length of output go out too. The Stub passes an
                    // array of that size to the implementation.
                    _data.writeByteArray(output);
                    boolean _status = mRemote.transact(TRANSACTION_exchangeData, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.exchangeData(mainKeyIndex, keyType, input, inputLen, encryptType, output);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    // readByteArray copies the returned bytes into the caller's output array in
                    // place and throws when the returned length differs from output.length. For a
                    // 16-byte output and 16 returned bytes the copy succeeds, so output must be a
                    // non-null array of the size the service sends back.
                    _reply.readByteArray(output);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] decryptWithKey(int mainKeyIndex, int macMode, int encryptType, byte[] input) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mainKeyIndex);
                    _data.writeInt(macMode);
                    _data.writeInt(encryptType);
                    // The byte array is written last, after the three ints, matching the Stub's
                    // read order.
                    _data.writeByteArray(input);
                    boolean _status = mRemote.transact(TRANSACTION_decryptWithKey, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.decryptWithKey(mainKeyIndex, macMode, encryptType, input);
                    }
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] transformBlock(byte[] data, int keyIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The array goes before the index, as the Stub reads them.
                    _data.writeByteArray(data);
                    _data.writeInt(keyIndex);
                    boolean _status = mRemote.transact(TRANSACTION_transformBlock, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.transformBlock(data, keyIndex);
                    }
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int verifyPlainPin(byte[] masterKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the byte array follows the token.
                    _data.writeByteArray(masterKey);
                    boolean _status = mRemote.transact(TRANSACTION_verifyPlainPin, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.verifyPlainPin(masterKey);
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
            public boolean format() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_format, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.format();
                    }
                    _reply.readException();
                    // Any nonzero int in the reply gives true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle getCapabilities() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getCapabilities, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getCapabilities();
                    }
                    _reply.readException();
                    // The marker decides whether a Bundle follows. A 0 yields null without reading
                    // further, so a missing Bundle never fails to parse.
                    _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle getDeviceInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getDeviceInfo, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getDeviceInfo();
                    }
                    _reply.readException();
                    // getDeviceInfo unpacks its reply with the same marker scheme as
                    // getCapabilities.
                    _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle getPinPadConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getPinPadConfig, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getPinPadConfig();
                    }
                    _reply.readException();
                    // getPinPadConfig's Bundle is read from the reply only when the marker is
                    // nonzero.
                    _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getKeyCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getKeyCount, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getKeyCount();
                    }
                    _reply.readException();
                    // One int is read after the exception header.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getKeyLength(int keyIndex, int keyType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // keyIndex is written before keyType, matching the Stub.
                    _data.writeInt(keyIndex);
                    _data.writeInt(keyType);
                    boolean _status = mRemote.transact(TRANSACTION_getKeyLength, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getKeyLength(keyIndex, keyType);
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
            public int getKeyStatus(int pinPadType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single int argument follows the token.
                    _data.writeInt(pinPadType);
                    boolean _status = mRemote.transact(TRANSACTION_getKeyStatus, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getKeyStatus(pinPadType);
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
            public byte[] getRandomNumber() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getRandomNumber, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getRandomNumber();
                    }
                    _reply.readException();
                    // The array may come back null; it is not replaced with an empty one.
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isInputActive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_isInputActive, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.isInputActive();
                    }
                    _reply.readException();
                    // The boolean is decoded with a nonzero test, as everywhere else in this
                    // class.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isKeyLoaded(int ksnType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // ksnType is sent as a plain int.
                    _data.writeInt(ksnType);
                    boolean _status = mRemote.transact(TRANSACTION_isKeyLoaded, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.isKeyLoaded(ksnType);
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
            public boolean isKeyValid(int keyIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyIndex);
                    boolean _status = mRemote.transact(TRANSACTION_isKeyValid, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.isKeyValid(keyIndex);
                    }
                    _reply.readException();
                    // The nonzero test turns the reply int back into a boolean.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPinPadReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_isPinPadReady, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.isPinPadReady();
                    }
                    _reply.readException();
                    // The request carries only the token, and the answer is one int decoded as a
                    // boolean.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void loadKey(String text, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString keeps null distinct from an empty string, so the Stub sees
                    // exactly what the caller passed.
                    _data.writeString(text);
                    _data.writeInt(mode);
                    boolean _status = mRemote.transact(TRANSACTION_loadKey, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        // In the void fallback the call runs on sDefaultImpl and returns before
                        // readException, so the empty reply is never read.
                        sDefaultImpl.loadKey(text, mode);
                        return;
                    }
                    // With no result to read, the call's only effect here is to rethrow a remote
                    // exception, if one was recorded.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String queryKeyInfo(int type, String data, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    // data is written before key, and the Stub reads them in that order.
                    _data.writeString(data);
                    _data.writeString(key);
                    boolean _status = mRemote.transact(TRANSACTION_queryKeyInfo, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.queryKeyInfo(type, data, key);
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
            public String getKeyDigest(int type, String data, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(data);
                    _data.writeString(key);
                    // The wire layout is identical to queryKeyInfo's; only the transaction code
                    // differs.
                    boolean _status = mRemote.transact(TRANSACTION_getKeyDigest, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getKeyDigest(type, data, key);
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
            public void selectKey(int setting) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One int follows the token, and no result is read.
                    _data.writeInt(setting);
                    boolean _status = mRemote.transact(TRANSACTION_selectKey, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.selectKey(setting);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setConfig(Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A 1 marker and the Bundle, or a lone 0 for null, which is the form the
                    // Stub's setConfig case expects.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_setConfig, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.setConfig(params);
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
            public void setPinLengths(int[] lengths) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeIntArray sends the length and the elements, or a null marker for a null
                    // array.
                    _data.writeIntArray(lengths);
                    boolean _status = mRemote.transact(TRANSACTION_setPinLengths, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setPinLengths(lengths);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTimeout(int timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The timeout is sent unchanged; no unit or range is applied here.
                    _data.writeInt(timeout);
                    boolean _status = mRemote.transact(TRANSACTION_setTimeout, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setTimeout(timeout);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startOfflinePin(OnPinPadInputListener listener, int inputMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder. Otherwise the listener's binder
                    // goes out, and the service calls back through it.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    _data.writeInt(inputMode);
                    boolean _status = mRemote.transact(TRANSACTION_startOfflinePin, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.startOfflinePin(listener, inputMode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startPinEntry(byte[] pinBlock, int mainKeyIndex, int algMode, OnPinPadInputListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // pinBlock leads this request, and the listener binder follows the two ints.
                    _data.writeByteArray(pinBlock);
                    _data.writeInt(mainKeyIndex);
                    _data.writeInt(algMode);
                    // The listener is written last, matching the Stub's read order for
                    // startPinEntry.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_startPinEntry, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.startPinEntry(pinBlock, mainKeyIndex, algMode, listener);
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
    class Default implements PinPad {
        /**
         * When a Proxy's sDefaultImpl is an instance of this class, a calculateMac request the
         * service did not handle yields 0 to the caller.
         */
        @Override
        public int calculateMac(int keyIndex, byte[] keyData, int keyType, boolean flag) throws RemoteException {
            return 0;
        }

        @Override
        public int decryptData(int keyIndex, byte[] keyData, int keyType, int plainKeyIndex, boolean flag) throws RemoteException {
            return 0;
        }

        @Override
        public int writeKeyData(int keyIndex, byte[] keyData, int keyType) throws RemoteException {
            return 0;
        }

        @Override
        public int encryptWithKey(int mainKeyIndex, int keyType, byte[] keyData, int keyLength) throws RemoteException {
            return 0;
        }

        @Override
        public byte[] getKeyData(int mainKeyIndex, int keyType) throws RemoteException {
            return null;
        }

        @Override
        public byte[] computeMac(int keyIndex, byte[] input, int inputLen, int encryptType, int direction) throws RemoteException {
            return null;
        }

        @Override
        public byte[] calculateCryptogram(int keyIndex, byte[] input, int inputLen, int encryptType, int direction) throws RemoteException {
            return null;
        }

        @Override
        public int exchangeData(int mainKeyIndex, int keyType, byte[] input, int inputLen, int encryptType, byte[] output) throws RemoteException {
            // exchangeData leaves output untouched here. After a fallback, the caller's output
            // array keeps whatever it held before the call, because the Proxy returns before
            // reading any reply.
            return 0;
        }

        @Override
        public byte[] decryptWithKey(int mainKeyIndex, int macMode, int encryptType, byte[] input) throws RemoteException {
            return null;
        }

        @Override
        public byte[] transformBlock(byte[] data, int keyIndex) throws RemoteException {
            return null;
        }

        @Override
        public int verifyPlainPin(byte[] masterKey) throws RemoteException {
            return 0;
        }

        @Override
        public boolean format() throws RemoteException {
            // A format request that falls back here reports false.
            return false;
        }

        @Override
        public Bundle getCapabilities() throws RemoteException {
            // The Bundle getters return null here, which the caller sees just as if the service
            // had sent a 0 marker.
            return null;
        }

        @Override
        public Bundle getDeviceInfo() throws RemoteException {
            return null;
        }

        @Override
        public Bundle getPinPadConfig() throws RemoteException {
            return null;
        }

        @Override
        public int getKeyCount() throws RemoteException {
            return 0;
        }

        @Override
        public int getKeyLength(int keyIndex, int keyType) throws RemoteException {
            return 0;
        }

        @Override
        public int getKeyStatus(int pinPadType) throws RemoteException {
            return 0;
        }

        @Override
        public byte[] getRandomNumber() throws RemoteException {
            // getRandomNumber returns null rather than an array of any length.
            return null;
        }

        @Override
        public boolean isInputActive() throws RemoteException {
            return false;
        }

        @Override
        public boolean isKeyLoaded(int ksnType) throws RemoteException {
            return false;
        }

        @Override
        public boolean isKeyValid(int keyIndex) throws RemoteException {
            return false;
        }

        @Override
        public boolean isPinPadReady() throws RemoteException {
            return false;
        }

        /**
         * loadKey has an empty body, so a fallback here does nothing and throws nothing.
         */
        @Override
        public void loadKey(String text, int mode) throws RemoteException {
        }

        @Override
        public String queryKeyInfo(int type, String data, String key) throws RemoteException {
            return null;
        }

        @Override
        public String getKeyDigest(int type, String data, String key) throws RemoteException {
            return null;
        }

        @Override
        public void selectKey(int setting) throws RemoteException {
        }

        @Override
        public int setConfig(Bundle params) throws RemoteException {
            return 0;
        }

        @Override
        public void setPinLengths(int[] lengths) throws RemoteException {
        }

        @Override
        public void setTimeout(int timeout) throws RemoteException {
        }

        /**
         * The listener is never called here, so a client that falls back to this class receives no
         * callback for startOfflinePin.
         */
        @Override
        public void startOfflinePin(OnPinPadInputListener listener, int inputMode) throws RemoteException {
        }

        /**
         * Likewise, startPinEntry neither uses pinBlock nor calls the listener.
         */
        @Override
        public void startPinEntry(byte[] pinBlock, int mainKeyIndex, int algMode, OnPinPadInputListener listener) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
