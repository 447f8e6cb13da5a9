/*
 * Notifies the listener given to CashServiceManager.waitCashTaken, which passes it with a timeout
 * to getCash. The notification is a single int status. A receiver extends Stub and overrides
 * onCashGetted; onTransact checks the interface token, reads the status, invokes the method and
 * then writes a success reply. asInterface converts an IBinder into this interface, returning a
 * registered local object or a Proxy around the binder. Default does nothing on the callback.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnCashGettedLinstener extends IInterface {

    abstract class Stub extends Binder implements OnCashGettedLinstener {

        public Stub() {
            // asInterface's queryLocalInterface lookup and onTransact's descriptor checks both
            // rely on this attachment under the class name, so all three must use the same string.
            attachInterface(this, OnCashGettedLinstener.class.getName());
        }

        public static OnCashGettedLinstener asInterface(IBinder iBinder) {

            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(OnCashGettedLinstener.class.getName());
                if (iInterface != null && iInterface instanceof OnCashGettedLinstener) {
                    return (OnCashGettedLinstener) iInterface;
                } else {
                    return new OnCashGettedLinstener.Stub.Proxy(iBinder);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the system request for the descriptor. Replying with
                // the class name lets callers confirm which interface the binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(OnCashGettedLinstener.class.getName());
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface(OnCashGettedLinstener.class.getName());
                    int i = data.readInt();
                    // The reply is not finished until onCashGetted returns, because
                    // writeNoException follows it.
                    onCashGetted(i);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements OnCashGettedLinstener {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // calls through the proxy are not forwarded to the remote binder
            @Override
            public void onCashGetted(int status) throws RemoteException {
            }
        }
    }

    void  onCashGetted(int status) throws RemoteException;

    class Default implements OnCashGettedLinstener
    {
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }

        @Override public void onCashGetted(int status) throws RemoteException
        {
        }

    }
}
