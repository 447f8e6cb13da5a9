/*
 * Reports dispense progress to the listener that CashServiceManager.dispenseCash passes to the
 * device's dispenseCash. Each incoming first-call transaction carries a status int, a prompt
 * string and an array of CASSETTEINFO records. Stub.onTransact reads them in that order, hands
 * them to onCashDispense and then writes an empty success reply. asInterface maps an IBinder to a
 * local Stub when one is registered, otherwise to a Proxy, and Default is a no-op.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO;

public interface OnCashDispenseListener extends IInterface {

    abstract class Stub extends Binder implements OnCashDispenseListener {

        public Stub() {
            attachInterface(this, OnCashDispenseListener.class.getName());
        }

        public static OnCashDispenseListener asInterface(IBinder iBinder) {

            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(OnCashDispenseListener.class.getName());
                // queryLocalInterface can hand back an object registered under this descriptor.
                // The instanceof check guards the cast before that object is returned without
                // wrapping.
                if (iInterface != null && iInterface instanceof OnCashDispenseListener) {
                    return (OnCashDispenseListener) iInterface;
                } else {
                    return new OnCashDispenseListener.Stub.Proxy(iBinder);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(OnCashDispenseListener.class.getName());
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface(OnCashDispenseListener.class.getName());
                    int i = data.readInt();
                    // readString yields null when the sender wrote a null prompt, so
                    // onCashDispense must accept a null statusPrompt.
                    String statusPrompt = data.readString();
                    // Records are rebuilt with CASSETTEINFO.CREATOR. A negative length prefix
                    // gives a null array, so implementations cannot assume cassette data arrives.
                    CASSETTEINFO[] cassetteInfos = data.createTypedArray(CASSETTEINFO.CREATOR);
                    onCashDispense(i, statusPrompt, cassetteInfos);
                    // Writing the no-exception header lets a caller that reads the reply with
                    // readException see success.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements OnCashDispenseListener {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // calls through the proxy are not forwarded to the remote binder
            @Override
            public void onCashDispense(int status, String statusPrompt, CASSETTEINFO[] cassetteinfo) throws RemoteException {
            }
        }
    }

    void  onCashDispense(int status, String statusPrompt, CASSETTEINFO[] cassetteinfo) throws RemoteException;

    class Default implements OnCashDispenseListener
    {
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }

        @Override public void onCashDispense(int status, String statusPrompt, com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO[] cssetteinfo) throws RemoteException
        {
        }

    }
}
