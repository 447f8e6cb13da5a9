/*
 * Passes a single int result to the listener that CashServiceManager.cashRecover forwards to the
 * device's cashRecover. Stub is the receiving side: its constructor registers the descriptor, and
 * onTransact validates and unpacks the first-call transaction, passing the extracted int to
 * onCashRecover. asInterface returns a local implementation when the binder has one attached and
 * otherwise wraps the binder in a Proxy. Default leaves the callback empty.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnCashRecoverListener extends IInterface {

    abstract class Stub extends Binder implements OnCashRecoverListener {

        public Stub() {
            attachInterface(this, OnCashRecoverListener.class.getName());
        }

        public static OnCashRecoverListener asInterface(IBinder iBinder) {

            // A caller that passes a null binder gets a null listener here and must check it
            // before calling onCashRecover.
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(OnCashRecoverListener.class.getName());
                if (iInterface != null && iInterface instanceof OnCashRecoverListener) {
                    return (OnCashRecoverListener) iInterface;
                } else {
                    return new OnCashRecoverListener.Stub.Proxy(iBinder);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code besides the two handled here goes to Binder's own onTransact.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(OnCashRecoverListener.class.getName());
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface(OnCashRecoverListener.class.getName());
                    // The int is passed on unchanged; it is the only payload this transaction
                    // carries.
                    int i = data.readInt();
                    onCashRecover(i);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements OnCashRecoverListener {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // calls through the proxy are not forwarded to the remote binder
            @Override
            public void onCashRecover(int status) throws RemoteException {
            }
        }
    }

    void  onCashRecover(int status) throws RemoteException;

    class Default implements OnCashRecoverListener
    {
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }

        /**
         * Default names the parameter error rather than status, but it receives the same int.
         */
        @Override public void onCashRecover(int error) throws RemoteException
        {
        }

    }
}
