/*
 * Returns an int and a string result to the listener that CashServiceManager.readCashSnr hands to
 * getSNR. The receiving Stub takes the first-call transaction, checks its interface token, reads
 * an int and a string in that order and calls onCashSnr. It then writes an empty success reply.
 * asInterface gives back the local object registered under this descriptor, or else a Proxy
 * holding the binder, and Default has an empty callback.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnCashSNRListener extends IInterface {

    abstract class Stub extends Binder implements OnCashSNRListener {

        public Stub() {
            attachInterface(this, OnCashSNRListener.class.getName());
        }

        public static OnCashSNRListener asInterface(IBinder iBinder) {

            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(OnCashSNRListener.class.getName());
                if (iInterface != null && iInterface instanceof OnCashSNRListener) {
                    return (OnCashSNRListener) iInterface;
                } else {
                    return new OnCashSNRListener.Stub.Proxy(iBinder);
                }
            }
        }

        public IBinder asBinder() {
            // The Stub is its own binder, which is what lets attachInterface and
            // queryLocalInterface find it.
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(OnCashSNRListener.class.getName());
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface(OnCashSNRListener.class.getName());
                    int i = data.readInt();
                    // The string is null if the sender wrote null, and it reaches onCashSnr
                    // unchecked.
                    String snrChar = data.readString();
                    onCashSnr(i, snrChar);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements OnCashSNRListener {

            /**
             * Proxy keeps the binder it was built from and returns it from asBinder, so passing
             * the proxy on sends the same remote object.
             */
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // calls through the proxy are not forwarded to the remote binder
            @Override
            public void onCashSnr(int error, String snrChar) throws RemoteException {
            }
        }
    }

    void  onCashSnr(int error, String snrChar) throws RemoteException;

    class Default implements OnCashSNRListener
    {
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }

        @Override public void onCashSnr(int error, String snrChar) throws RemoteException
        {
        }

    }
}
