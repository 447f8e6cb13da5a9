/*
 * Carries a callback from the device side back to the caller of CashServiceManager.queryActiveLog,
 * which hands the listener to requestActiveLog. A receiver extends Stub and implements
 * onActiveLog. Incoming Binder transactions reach onTransact, which unpacks an int and a LogObject
 * array and calls onActiveLog. asInterface turns a received IBinder back into the interface, and
 * Default is a no-op implementation.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.atm.cashservice.bean.LogObject;

public interface OnActiveLogListener extends IInterface {

    abstract class Stub extends Binder implements OnActiveLogListener {

        public Stub() {
            // Registering this object under the class name lets queryLocalInterface on this binder
            // return it directly, so asInterface can skip the proxy.
            attachInterface(this, OnActiveLogListener.class.getName());
        }

        public static OnActiveLogListener asInterface(IBinder iBinder) {

            // A null binder maps to a null listener rather than an exception.
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(OnActiveLogListener.class.getName());
                // A local hit is returned as is. Any other binder, including one from another
                // process, is wrapped in a Proxy.
                if (iInterface != null && iInterface instanceof OnActiveLogListener) {
                    return (OnActiveLogListener) iInterface;
                } else {
                    return new OnActiveLogListener.Stub.Proxy(iBinder);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(OnActiveLogListener.class.getName());
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface(OnActiveLogListener.class.getName());
                    // Fields are read in the order the sender wrote them: the int first, then the
                    // typed array. The array's length prefix of -1 yields null instead of an
                    // array.
                    int i = data.readInt();
                    LogObject[] dataObj = data.createTypedArray(LogObject.CREATOR);
                    onActiveLog(i, dataObj);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements OnActiveLogListener {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // calls through the proxy are not forwarded to the remote binder
            @Override
            public void onActiveLog(int type, LogObject[] data) throws RemoteException {
            }
        }
    }

    void  onActiveLog(int type, LogObject[] data) throws RemoteException;

    class Default implements OnActiveLogListener
    {
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }

        /**
         * 获取查询的返回数据
         */
        @Override public void onActiveLog(int type, com.dorsaza.upos.sdk.atm.cashservice.bean.LogObject[] data) throws RemoteException
        {
        }

    }
}
