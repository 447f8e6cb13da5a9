/*
 * Delivers a two-int alarm notification to the listener passed to
 * CashServiceManager.registerAlarm, which forwards it to setAlarm. A receiver extends Stub and
 * implements onAlarm. For the first call code, onTransact checks the interface token, reads two
 * ints and invokes onAlarm, then writes an empty success reply. asInterface resolves an IBinder to
 * a local object or a Proxy, and Default does nothing.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnAlarmListerner extends IInterface {

    abstract class Stub extends Binder implements OnAlarmListerner {

        public Stub() {
            attachInterface(this, OnAlarmListerner.class.getName());
        }

        public static OnAlarmListerner asInterface(IBinder iBinder) {

            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(OnAlarmListerner.class.getName());
                if (iInterface != null && iInterface instanceof OnAlarmListerner) {
                    return (OnAlarmListerner) iInterface;
                } else {
                    return new OnAlarmListerner.Stub.Proxy(iBinder);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(OnAlarmListerner.class.getName());
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    // enforceInterface throws a SecurityException when the parcel's token is not
                    // this descriptor, so a transaction meant for another interface never reaches
                    // onAlarm.
                    data.enforceInterface(OnAlarmListerner.class.getName());
                    int i = data.readInt();
                    // The second int becomes onAlarm's errorCode and the first becomes status.
                    // Swapping these reads would swap the values the receiver sees.
                    int card = data.readInt();
                    onAlarm(i, card);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes other than the two handled here go to Binder's own onTransact, which
                    // returns false for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements OnAlarmListerner {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // calls through the proxy are not forwarded to the remote binder
            @Override
            public void onAlarm(int status, int errorCode) throws RemoteException {
            }
        }
    }

    void  onAlarm(int status, int errorCode) throws RemoteException;

    class Default implements OnAlarmListerner
    {
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }

        @Override public void onAlarm(int status, int errorCode) throws RemoteException
        {
        }

    }
}
