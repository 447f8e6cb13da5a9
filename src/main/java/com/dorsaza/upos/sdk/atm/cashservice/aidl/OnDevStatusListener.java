/*
 * Hands a Bundle of device status to the listener that CashServiceManager.getDevStatus passes to
 * the device's getDevStatus. On the receiving side, Stub.onTransact checks the interface token and
 * reads a presence flag. When the flag is set, it rebuilds the Bundle, then calls onDevStatus and
 * writes an empty success reply. asInterface maps an IBinder to a registered local object or a
 * Proxy, and Default discards the status.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnDevStatusListener extends IInterface {

    abstract class Stub extends Binder implements OnDevStatusListener {

        public Stub() {
            attachInterface(this, OnDevStatusListener.class.getName());
        }

        public static OnDevStatusListener asInterface(IBinder iBinder) {

            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(OnDevStatusListener.class.getName());
                if (iInterface != null && iInterface instanceof OnDevStatusListener) {
                    return (OnDevStatusListener) iInterface;
                } else {
                    return new OnDevStatusListener.Stub.Proxy(iBinder);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch  (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(OnDevStatusListener.class.getName());
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface(OnDevStatusListener.class.getName());
                    // The bundle starts null so that a zero flag, meaning the sender wrote no
                    // Bundle, reaches onDevStatus as null.
                    Bundle bundle =null;
                    // A non-zero int marks that a Bundle follows. Reading without checking the
                    // flag would misread the parcel when the sender wrote only the zero.
                    if (data.readInt() != 0) {
                        // Bundle.CREATOR reads the Bundle's contents from the current parcel
                        // position, right after the flag.
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    onDevStatus(bundle);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements OnDevStatusListener {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // calls through the proxy are not forwarded to the remote binder
            @Override
            public void onDevStatus(Bundle statusInfo) throws RemoteException {
            }
        }
    }

    void  onDevStatus(Bundle statusInfo) throws RemoteException;

    class Default implements OnDevStatusListener
    {
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }

        @Override public void onDevStatus(android.os.Bundle statusInfo) throws RemoteException
        {
        }

    }
}
