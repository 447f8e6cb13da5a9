/*
 * Delivers a report of three values, two strings and a long, from one process to another over
 * Binder. The Proxy returned by Stub.asInterface writes the interface token, then taskId, status
 * and mac in that order, and sends them as transaction code 1. The Stub on the receiving side
 * checks the token, reads the values back in the same order and calls its own onTaskSta. When
 * transact returns false and Proxy.sDefaultImpl is set, that object gets the call instead.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 探针终端信息回调
 */
public interface OnTaskStaListener extends IInterface {
    void onTaskSta(String taskId, String status, long mac) throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements OnTaskStaListener {
        /**
         * Token that the Proxy writes and the Stub enforces; a mismatch makes the receiving side
         * refuse the call.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener";

        /**
         * Must match between Proxy.onTaskSta and the case in onTransact, or the report lands in
         * super.onTransact and is not delivered.
         */
        static final int TRANSACTION_onTaskSta = 1;

        public Stub() {
            // Lets asInterface, in the same process, return this object directly instead of
            // wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static OnTaskStaListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof OnTaskStaListener) {
                return (OnTaskStaListener) iin;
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
            // Answers the Binder query for the interface name with the descriptor.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onTaskSta: {
                // A caller whose token differs is rejected with a SecurityException here, before
                // the three values are read.
                data.enforceInterface(DESCRIPTOR);
                // The read order (string, string, long) must match the write order in
                // Proxy.onTaskSta. Swapping two reads would, for example, hand the status text to
                // taskId.
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                long _arg2 = data.readLong();
                this.onTaskSta(_arg0, _arg1, _arg2);
                // Marks the reply as having no exception, so the caller's readException returns
                // quietly.
                reply.writeNoException();
                return true;
            }
            }
            // Codes other than the two above get Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OnTaskStaListener {
            /**
             * One static fallback for all Proxy instances. While it is null, a failed transact
             * goes on to readException.
             */
            public static OnTaskStaListener sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onTaskSta(String taskId, String status, long mac) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(taskId);
                    _data.writeString(status);
                    // mac is sent as a 64-bit long, so the receiver gets every bit of the value
                    // unchanged.
                    _data.writeLong(mac);
                    // Flags 0 means the caller blocks until the receiver's onTaskSta returns and a
                    // reply comes back.
                    boolean _status = mRemote.transact(TRANSACTION_onTaskSta, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.onTaskSta(taskId, status, mac);
                        return;
                    }
                    // Rethrows here any exception the receiver reported in the reply.
                    _reply.readException();
                } finally {
                    // Recycling sits in finally, so the parcels are returned even after the
                    // fallback return or an exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing: void calls return at once, the others give 0, false or null. asBinder returns null.
     */
    class Default implements OnTaskStaListener {
        /**
         * Ignores the report; all three values are dropped.
         */
        @Override
        public void onTaskSta(String taskId, String status, long mac) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
