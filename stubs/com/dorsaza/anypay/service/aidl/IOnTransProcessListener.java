package com.dorsaza.anypay.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the master-control payment app's AIDL callback (a host interface): the app calls
 * onProcess with a transaction's result JSON. In-process binders only.
 */
public interface IOnTransProcessListener extends IInterface {

    void onProcess(String retMsg) throws RemoteException;

    abstract class Stub extends Binder implements IOnTransProcessListener {
        private static final String DESCRIPTOR = "com.dorsaza.anypay.service.aidl.IOnTransProcessListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOnTransProcessListener asInterface(IBinder obj) {
            return obj == null ? null : (IOnTransProcessListener) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
