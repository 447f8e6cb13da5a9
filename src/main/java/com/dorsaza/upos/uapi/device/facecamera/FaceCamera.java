/*
 * Defines a cross-process face-camera service over Android Binder. A caller gets a FaceCamera from
 * Stub.asInterface, which returns the local object when the binder is in the same process and
 * otherwise wraps it in Proxy. Proxy writes the interface token and the arguments into a Parcel
 * and sends them under a numbered transaction: 1 for startDetection, 2 for registerListener and 3
 * for getStatus. Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the concrete method, and writes an exception marker followed by the int result. When transact
 * returns false, Proxy falls back to the shared static sDefaultImpl if one is set.
 */
package com.dorsaza.upos.uapi.device.facecamera;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FaceCamera extends IInterface {
    int startDetection(Bundle bundle) throws RemoteException;

    int registerListener(OnDetectedListener listener) throws RemoteException;

    int getStatus() throws RemoteException;

    abstract class Stub extends Binder implements FaceCamera {
        public Stub() {
            // Binding the descriptor to this object lets queryLocalInterface on the same binder
            // return it, which is how asInterface skips the Proxy for in-process callers.
            attachInterface(this, "com.dorsaza.upos.uapi.device.facecamera.FaceCamera");
        }

        public static FaceCamera asInterface(IBinder iBinder) {
            if (iBinder == null) return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.dorsaza.upos.uapi.device.facecamera.FaceCamera");
            // A binder from another process gives null from queryLocalInterface, so it gets a
            // Proxy; a local match is returned as is, and its calls become plain method calls with
            // no parceling.
            return (iInterface != null && iInterface instanceof FaceCamera) ? (FaceCamera) iInterface : new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return (IBinder) this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Holds the int result of whichever method the transaction code selects; each branch
            // sets it once before writing the reply.
            int _arg0;
            // Parcel data carries no field names, so each branch must read the arguments in
            // exactly the order the matching Proxy method wrote them.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        // This code is answered with the descriptor string alone, without
                        // enforceInterface; any other unknown code goes to Binder's own
                        // onTransact.
                        if (code != 1598968902)
                            return super.onTransact(code, data, reply, flags);
                        reply.writeString("com.dorsaza.upos.uapi.device.facecamera.FaceCamera");
                        return  true;
                    }
                    // enforceInterface checks the token written by writeInterfaceToken on the
                    // calling side, so a parcel meant for another interface is rejected before any
                    // argument is read.
                    data.enforceInterface("com.dorsaza.upos.uapi.device.facecamera.FaceCamera");
                    _arg0 = getStatus();
                    reply.writeNoException();
                    reply.writeInt(_arg0);
                    return  true;
                }
                data.enforceInterface("com.dorsaza.upos.uapi.device.facecamera.FaceCamera");
                // The listener arrives as a raw binder; asInterface turns it into the local object
                // or an OnDetectedListener.Proxy, so the service can call back into the caller's
                // process.
                _arg0 = registerListener(OnDetectedListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(_arg0);
                return  true;
            }
            data.enforceInterface("com.dorsaza.upos.uapi.device.facecamera.FaceCamera");
            // A leading int says whether a Bundle follows. With 0, null is passed and nothing more
            // is read; with a nonzero value, the bundle's bytes come next, matching the Proxy's
            // writeInt(1) followed by writeToParcel.
            _arg0 = startDetection((data.readInt() != 0) ? Bundle.CREATOR.createFromParcel(data) : null);
            // The marker goes before the result, so the Proxy's readException consumes it first
            // and the following readInt finds the value.
            reply.writeNoException();
            reply.writeInt(_arg0);
            return  true;
        }

        public static class Proxy implements FaceCamera {
            /**
             * Static and shared by every FaceCamera Proxy; it is read through Stub.getDefaultImpl
             * and consulted only when transact returns false.
             */
            public static FaceCamera sDefaultImpl;

            /**
             * Binder of the serving object; all three calls transact through it, and asBinder
             * hands it out.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int startDetection(Bundle bundle) throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorsaza.upos.uapi.device.facecamera.FaceCamera");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = this.mRemote.transact(1, data, reply, 0);
                    // False from transact means code 1 was not handled. If a default is set, the
                    // call is repeated on it and the reply is never read.
                    if (!status && FaceCamera.Stub.getDefaultImpl() != null)
                        return FaceCamera.Stub.getDefaultImpl().startDetection(bundle);
                    // readException rethrows an exception that the serving side wrote into the
                    // reply; otherwise it skips the success marker so readInt gets the result.
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registerListener(OnDetectedListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorsaza.upos.uapi.device.facecamera.FaceCamera");
                    // A null listener is sent as a null binder, which Stub.asInterface on the
                    // receiving side turns back into null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean status = this.mRemote.transact(2, data, reply, 0);
                    if (!status && FaceCamera.Stub.getDefaultImpl() != null)
                        return FaceCamera.Stub.getDefaultImpl().registerListener(listener);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorsaza.upos.uapi.device.facecamera.FaceCamera");
                    // getStatus sends only the token, and the reply carries the int status.
                    boolean status = this.mRemote.transact(3, data, reply, 0);
                    if (!status && FaceCamera.Stub.getDefaultImpl() != null)
                        return FaceCamera.Stub.getDefaultImpl().getStatus();
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static FaceCamera getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns 0 from all three calls and null from asBinder.
     */
    class Default implements FaceCamera {
        @Override
        public int startDetection(Bundle bundle) throws RemoteException {
            return 0;
        }

        @Override
        public int registerListener(OnDetectedListener listener) throws RemoteException {
            return 0;
        }

        @Override
        public int getStatus() throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
