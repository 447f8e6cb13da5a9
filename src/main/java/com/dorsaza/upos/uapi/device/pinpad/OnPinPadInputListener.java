/*
 * Defines a Binder callback interface that carries PIN pad key input and a final result code with
 * data across processes. Stub is the receiving side: onTransact checks the interface token,
 * unmarshals each call and invokes the subclass's onInput or onResult. Proxy is the sending side:
 * it writes the arguments into a Parcel, makes a synchronous transact call on the remote binder
 * and rethrows any remote exception. Both sides must agree on the descriptor, the transaction
 * codes and the field order, and a static default held on Proxy can take calls the remote does not
 * handle.
 */
package com.dorsaza.upos.uapi.device.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 密码键盘输入数据监听。
 *
 */
public interface OnPinPadInputListener extends IInterface {

    /**
     * 按键输入返回
     *
     * @param data           按键数字的输入情况。
     * @throws RemoteException 异常抛出
     */
    void onInput( byte data) throws RemoteException;

    /**
     * 密码键盘返回
     *
     * @param ret  返回码
     * @param data 返回数据
     * @throws RemoteException 异常抛出
     */
    void onResult(int ret, byte[] data) throws RemoteException;

    /**
     * Default implementation for {@link com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener}.
     */
    class Default implements OnPinPadInputListener {

        /**
         * Instantiates a new default.
         */
        public Default() {
        }

        /**
         * Both callbacks do nothing, so this default can be installed as a fallback that silently
         * drops events.
         */
        @Override
        public void onInput( byte data) throws RemoteException {
        }

        @Override
        public void onResult(int code, byte[] encryptData) throws RemoteException {
        }

        /**
         * Returns null because the default is a plain local object with no binder behind it.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * The type Stub.
     */
    abstract class Stub extends Binder implements com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener {
        /**
         * Interface token that Proxy writes first and onTransact checks with enforceInterface, so
         * a parcel with a different token is rejected.
         */
        private static final java.lang.String DESCRIPTOR =
            "com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener";
        /**
         * Instantiates a new Stub.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so
            // asInterface skips the proxy for in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gets default impl.
         *
         * @return the default impl
         */
        public static OnPinPadInputListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Casts an IBinder object into an OnPinPadInputListener, generating a proxy if needed.
         *
         * @param obj the obj
         * @return the pin pad input listener
         */
        public static OnPinPadInputListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder in the same process answers with its local object; a remote one answers
            // null here and is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof OnPinPadInputListener))) {
                return ((OnPinPadInputListener) iin);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Reads the int and then the byte array in the order Proxy.onResult writes them; a
                // null array written by the proxy arrives as null.
                case TRANSACTION_onPinPadResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] result = data.createByteArray();
                    this.onResult(_arg0, result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInput: {
                    data.enforceInterface(DESCRIPTOR);
                    byte _arg0;
                    _arg0 =data.readByte();
                    this.onInput(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Codes not listed here are left to Binder's own handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements OnPinPadInputListener {
            /**
             * The Default impl.
             */
            public static OnPinPadInputListener sDefaultImpl;
            public IBinder mRemote;

            /**
             * Instantiates a new Proxy.
             *
             * @param remote the remote
             */
            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onInput( byte data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Token first, then the byte; the Stub reads in this same order, so changing
                    // one side alone corrupts the call.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(data);
                    // Flag 0 makes the call synchronous, so this blocks until the receiver's
                    // onInput returns.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onInput, _data, _reply, 0);
                    // When the transaction is not handled and a default is set, the call goes to
                    // the default and no reply is read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInput( data);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResult(int code, byte[] encryptData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeByteArray(encryptData);
                    // Sent under TRANSACTION_onPinPadResult, the code the Stub maps to onResult;
                    // the int travels first, then the array.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onPinPadResult, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResult(code, encryptData);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The constant TRANSACTION_onPinPadResult.
         */
        static final int TRANSACTION_onPinPadResult = (IBinder.FIRST_CALL_TRANSACTION);
        /**
         * The constant TRANSACTION_onInput.
         */
        static final int TRANSACTION_onInput = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
