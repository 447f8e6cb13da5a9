/*
 * Defines the Binder contract through which an update service reports back to a client: a status
 * with a code and a message, download progress, and download completion. Stub is the receiving
 * side: a client object extends it and is passed as a binder in IAppUpdate calls, and onTransact
 * decodes each incoming call and invokes the matching method. asInterface returns the local object
 * when the binder lives in this process and otherwise wraps the binder in Proxy.
 */
package com.garvanex.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateCallback extends IInterface {
    public void onUpdateStatus(String pkg, int status, String msg) throws RemoteException;
    public void onDownloadProgress(String pkg, int totalSize) throws RemoteException;
    public void onDownloadComplete(String pkg, int vcode) throws RemoteException;


    public static abstract class Stub extends Binder implements IUpdateCallback{
        /**
         * Token the sender must write first; enforceInterface in every case rejects any other
         * value with an exception.
         */
        private static final String DESCRIPTOR = "com.garvanex.update.IUpdateCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof IUpdateCallback) {
                    return (IUpdateCallback) iin;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                // Codes are fixed by offset, whatever the declaration order: +0 is onUpdateStatus,
                // +1 onDownloadComplete and +2 onDownloadProgress. The sender must use the same
                // numbers.
                case FIRST_CALL_TRANSACTION + 0:
                    data.enforceInterface(descriptor);
                    String pkg = data.readString();
                    // Fields arrive as string, int, string. The int is passed as status and the
                    // last string as msg, whatever the local names say.
                    int msg = data.readInt();
                    String totalSize = data.readString();
                    onUpdateStatus(pkg, msg, totalSize);
                    reply.writeNoException();
                    return true;
                case FIRST_CALL_TRANSACTION + 2:
                    data.enforceInterface(descriptor);
                    String cbpkg = data.readString();
                    int cbtotalSize = data.readInt();
                    onDownloadProgress(cbpkg, cbtotalSize);
                    reply.writeNoException();
                    return true;
                case FIRST_CALL_TRANSACTION + 1:
                    data.enforceInterface(descriptor);
                    String pkg2 = data.readString();
                    int vcode = data.readInt();
                    onDownloadComplete(pkg2, vcode);
                    reply.writeNoException();
                    return true;

            }
            // Codes not matched above, including any offset beyond +2, go to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IUpdateCallback{
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onUpdateStatus(String pkg, int status, String msg) throws RemoteException {

            }

            @Override
            public void onDownloadProgress(String pkg, int totalSize) throws RemoteException {

            }

            @Override
            public void onDownloadComplete(String pkg, int vcode) throws RemoteException {

            }
        }

    }

    /**
     * No-op callback: each method ignores its arguments and asBinder returns null.
     */
    class Default implements IUpdateCallback{

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onUpdateStatus(String pkg, int status, String msg) throws RemoteException {

        }

        @Override
        public void onDownloadProgress(String pkg, int totalSize) throws RemoteException {

        }

        @Override
        public void onDownloadComplete(String pkg, int vcode) throws RemoteException {

        }
    }
}
