/*
 * Carries one callback, an int status plus a string, across an Android Binder boundary. A caller
 * in another process gets a Proxy from Stub.asInterface. The Proxy writes the interface token,
 * then the int, then the string, and sends them under transaction code 1. The receiving Stub
 * checks the token, reads the int and then the string in that same order, and calls its own
 * onSwitchStatus. If the remote transact returns false and Proxy.sDefaultImpl has been set, the
 * call goes to that object instead of reaching the receiver.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 探针开关结果回调
 */
public interface OnSwitchListener extends IInterface {
    void onSwitchStatus(int switchStatus, String status) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements OnSwitchListener {
        /**
         * Interface token. The Proxy writes it first and the receiving side checks it with
         * enforceInterface, so both sides must hold the same string or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener";

        /**
         * Shared by Proxy.onSwitchStatus and the matching case in onTransact. If it changes on one
         * side only, calls fall through to super.onTransact and the callback never runs.
         */
        static final int TRANSACTION_onSwitchStatus = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it within the same process and no Proxy is built.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static OnSwitchListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof OnSwitchListener) {
                return (OnSwitchListener) iin;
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
            // The Binder query for the interface name is answered with the descriptor, without a
            // token check.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onSwitchStatus: {
                // Rejects the call with a SecurityException before any argument is read if the
                // caller's token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                String _arg1 = data.readString();
                this.onSwitchStatus(_arg0, _arg1);
                // Tells the Proxy side that no exception occurred, so its readException returns
                // normally.
                reply.writeNoException();
                return true;
            }
            }
            // Any other code gets Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OnSwitchListener {
            /**
             * Static, so it is shared by every Proxy of this interface. While it is null, a false
             * transact result falls through to readException.
             */
            public static OnSwitchListener sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onSwitchStatus(int switchStatus, String status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(switchStatus);
                    _data.writeString(status);
                    // Flags 0 makes this a two-way call: the calling thread waits until the
                    // receiver has run onSwitchStatus and replied.
                    boolean _status = mRemote.transact(TRANSACTION_onSwitchStatus, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onSwitchStatus(switchStatus, status);
                        return;
                    }
                    // Rethrows on the calling side any exception the receiver wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including the early return through
                    // sDefaultImpl and a thrown exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing: void calls return at once, the others give 0, false or null. asBinder returns null.
     */
    class Default implements OnSwitchListener {
        /**
         * Drops the status and message without acting on them.
         */
        @Override
        public void onSwitchStatus(int switchStatus, String status) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
