/*
 * Defines the callback that a caller passes to FaceCamera.registerListener, so detection results
 * can come back across processes as a Bundle. The service wraps the listener's binder with
 * Stub.asInterface, which gives a Proxy for a remote binder. Proxy.onDetected writes the token, a
 * presence flag and the bundle, then sends transaction 1. Stub.onTransact in the listener's
 * process reads the flag and the bundle in that order and calls the concrete onDetected. Default
 * ignores the call and has no binder.
 */
package com.dorsaza.upos.uapi.device.facecamera;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnDetectedListener extends IInterface {
    void onDetected(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements OnDetectedListener {
        public Stub() {
            // Binding the descriptor here lets asInterface return this object directly when the
            // service and the listener share a process.
            attachInterface(this, "com.dorsaza.upos.uapi.device.facecamera.OnDetectedListener");
        }

        public static OnDetectedListener asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.dorsaza.upos.uapi.device.facecamera.OnDetectedListener");
            return (iInterface != null && iInterface instanceof OnDetectedListener) ? (OnDetectedListener) iInterface : new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return (IBinder) this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is onDetected; the descriptor query is answered with the descriptor string,
            // and any other code goes to Binder's own handling.
            if (code != 1) {
                if (code != 1598968902)
                    return super.onTransact(code, data, reply, flags);
                reply.writeString("com.dorsaza.upos.uapi.device.facecamera.OnDetectedListener");
                return  true;
            }
            data.enforceInterface("com.dorsaza.upos.uapi.device.facecamera.OnDetectedListener");
            // The flag is read first: 0 yields null, and a nonzero value means the Bundle is built
            // from the bytes that follow.
            onDetected((data.readInt() != 0) ? (Bundle)Bundle.CREATOR.createFromParcel(data) : null);
            // Only the marker is written, because onDetected returns nothing.
            reply.writeNoException();
            return  true;
        }

        public static class Proxy implements OnDetectedListener {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onDetected(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorsaza.upos.uapi.device.facecamera.OnDetectedListener");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(1, data, reply, 0);
                    // readException rethrows an exception written by the listener's process, so a
                    // failing callback reaches whoever called onDetected on this proxy.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    class Default implements OnDetectedListener {
        @Override
        public void onDetected(Bundle bundle) throws RemoteException {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
