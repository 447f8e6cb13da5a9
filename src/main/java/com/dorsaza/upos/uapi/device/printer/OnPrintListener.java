/*
 * Defines a one-method Binder callback through which a printing service reports the int outcome of
 * a print request back to the caller. Stub unmarshals the call on the receiving side and Proxy
 * marshals it on the sending side. A static default on Proxy takes calls the remote does not
 * handle.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 打印结果监听.
 */
public interface OnPrintListener extends IInterface {

    /**
     * 打印机打印数据返回值
     *
     * @param ret 返回值
     * @throws RemoteException 函数异常
     */
    void onPrinted(int ret) throws RemoteException;

    /**
     * Default implementation for {@link OnPrintListener}.
     */
    class Default implements OnPrintListener {

        public Default() {
        }

        /**
         * Ignores the code, so installing this default silently discards results.
         */
        @Override
        public void onPrinted(int ret) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements OnPrintListener {
        private static final java.lang.String DESCRIPTOR = "com.dorsaza.upos.uapi.device.printer.OnPrintListener";

        public Stub() {
            // Registering the descriptor lets asInterface hand back this object directly to
            // in-process callers instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an OnPrintListener interface,
         * generating a proxy if needed.
         */
        public static OnPrintListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof OnPrintListener))) {
                return ((OnPrintListener) iin);
            }
            return new Proxy(obj);

        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Checks the token, then reads the single int that Proxy.onPrinted wrote and
                // passes it on.
                case TRANSACTION_onPrinted: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onPrinted(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Proxy sends this same constant, so the two sides must not diverge.
         */
        static final int TRANSACTION_onPrinted = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Gets default impl.
         *
         * @return the default impl
         */
        public static OnPrintListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements OnPrintListener {

            /**
             * Static fallback shared by all proxies and read through getDefaultImpl.
             */
            public static OnPrintListener sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPrinted(int ret) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ret);
                    // A synchronous call: it returns after the receiver's onPrinted finishes, or
                    // falls back to the default when the call is unhandled.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPrinted, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPrinted(ret);
                        return;
                    }
                    // Rethrows an exception the receiver reported through the reply.
                    _reply.readException();
                } finally {
                    // Parcels are recycled on every path, including the early return through the
                    // default.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
