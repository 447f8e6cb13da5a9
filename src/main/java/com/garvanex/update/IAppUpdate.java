/*
 * Defines a Binder IPC contract for asking a remote update service to query, check, download,
 * install, ignore, report and cancel app updates, with each call taking an IUpdateCallback. Stub
 * is the receiving side: onTransact checks the interface token, reads the arguments in a fixed
 * order, calls the abstract method and writes the reply. Proxy is the calling side: each method
 * writes the same arguments in the same order under the same transaction code, then reads back an
 * exception slot and, for int methods, a result. Both sides share DESCRIPTOR and the CODE_
 * constants, so Proxy's write order and onTransact's read order must stay identical.
 */
package com.garvanex.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppUpdate extends IInterface{
    /**
     * Void methods get nothing back over the wire except the no-exception marker. Anything else
     * reaches the caller only through the callback it passes.
     */
    public void queryUpdateInfo(String packName, String callingPackage, String callingPackageSign, IUpdateCallback cb) throws RemoteException;
    /**
     * checkUpdate sends just the package name and the callback binder.
     */
    public void checkUpdate(String packName, IUpdateCallback cb) throws RemoteException;
    /**
     * installPackage, performUpdate and queryVersion return the int that the service writes after
     * the exception marker.
     */
    public int installPackage(String packName, String callingPackage, String callingPackageSign, String filePath, IUpdateCallback cb) throws RemoteException;
    public void startDownload(String packName, String callingPackage, String callingPackageSign, boolean silentMode, IUpdateCallback cb) throws RemoteException;
    /**
     * performUpdate sends silentMode and then silentInstall as two ints, 1 for true and 0 for
     * false.
     */
    public int performUpdate(String packName, String callingPackage, String callingPackageSign, boolean silentMode, boolean silentInstall, IUpdateCallback cb) throws RemoteException;
    /**
     * queryVersion sends ticket as a fourth string and fromCache as an int flag, ahead of the
     * callback.
     */
    public int queryVersion(String packName, String callingPackage, String callingPackageSign, String ticket, boolean fromCache, IUpdateCallback cb) throws RemoteException;
    /**
     * ignoreUpdate sends the package name, the forever flag as an int, and the callback.
     */
    public void ignoreUpdate(String packName, boolean forever, IUpdateCallback cb) throws RemoteException;
    public void reportStatus(String packName, String result, IUpdateCallback cb) throws RemoteException;
    /**
     * cancelDownload sends only the package name and the callback.
     */
    public void cancelDownload(String packName, IUpdateCallback cb) throws RemoteException;


    /**
     * Receiving-side base class: an implementation extends it and supplies the nine methods, and
     * Binder delivers each incoming call to onTransact, which dispatches on the transaction code.
     */
    public static abstract class Stub extends Binder implements IAppUpdate{
        /**
         * Interface token that Proxy writes first and that enforceInterface checks in every call
         * case. Both ends must use the identical string, or the call is rejected with an exception
         * instead of running.
         */
        private static final String DESCRIPTOR = "com.garvanex.update.IAppUpdate";
        /**
         * Each transaction code is FIRST_CALL_TRANSACTION plus an offset from 0 to 8, and each
         * offset is used once. The offsets are not in declaration order. The service and its
         * callers must map every offset to the same method, so renumbering one sends calls to the
         * wrong method on a peer that uses the old numbers.
         */
        static final int CODE_queryUpdateInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int CODE_checkUpdate = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int CODE_installPackage = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int CODE_startDownload = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int CODE_performUpdate = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int CODE_queryVersion = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int CODE_ignoreUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int CODE_reportStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int CODE_cancelDownload = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * attachInterface registers this object under DESCRIPTOR. That lets queryLocalInterface in
         * asInterface hand this object back directly when caller and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder, such as the one from onServiceConnected, into an IAppUpdate. Null gives
         * null; a local object registered under DESCRIPTOR is returned as it is, so its calls skip
         * Parcel marshalling; any other binder is wrapped in a new Proxy.
         */
        public static IAppUpdate asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof IAppUpdate) {
                    return (IAppUpdate) iin;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token first, then reads fields in exactly the order the matching
         * Proxy method wrote them. Changing the order or type of one read shifts every later
         * argument without any error. Returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's interface-description query with the descriptor; no
                // token check is done for it.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case CODE_queryUpdateInfo:
                    data.enforceInterface(descriptor);
                    String packageName = data.readString();
                    String packageCallback = data.readString();
                    String signCallback = data.readString();
                    // A null binder in the parcel becomes a null callback through asInterface, so
                    // implementations must handle cb == null.
                    IUpdateCallback cb = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    queryUpdateInfo(packageName, packageCallback, signCallback, cb);
                    // The reply starts with the no-exception marker, which Proxy consumes through
                    // readException. Void methods write nothing after it.
                    reply.writeNoException();
                    return true;
                case CODE_checkUpdate:
                    data.enforceInterface(descriptor);
                    String _arg2 = data.readString();
                    IUpdateCallback cb2 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    checkUpdate(_arg2, cb2);
                    reply.writeNoException();
                    return true;
                case CODE_installPackage:
                    data.enforceInterface(descriptor);
                    String packageName2 = data.readString();
                    String packageCallback2 = data.readString();
                    String signCallback2 = data.readString();
                    // The fourth string is passed as filePath.
                    String fileCallback = data.readString();
                    IUpdateCallback cb3 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = installPackage(packageName2, packageCallback2, signCallback2, fileCallback, cb3);
                    reply.writeNoException();
                    // The result int must follow the exception marker, because Proxy calls
                    // readException before readInt.
                    reply.writeInt(_result);
                    return true;
                case CODE_startDownload:
                    data.enforceInterface(descriptor);
                    String packageName3 = data.readString();
                    String packageCallback3 = data.readString();
                    String signCallback3 = data.readString();
                    // Booleans travel as ints, and any nonzero value reads as true; Proxy writes 1
                    // or 0. This flag is passed as the fourth, boolean argument of startDownload.
                    boolean downloadOnly = data.readInt() != 0;
                    IUpdateCallback cb4 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    startDownload(packageName3, packageCallback3, signCallback3, downloadOnly, cb4);
                    reply.writeNoException();
                    return true;
                case CODE_performUpdate:
                    data.enforceInterface(descriptor);
                    String packageName4 = data.readString();
                    String packageCallback4 = data.readString();
                    String signCallback4 = data.readString();
                    // Reads two flags in order, silentMode then silentInstall, matching the two
                    // writeInt calls in Proxy.performUpdate.
                    boolean silentMode = data.readInt() != 0;
                    boolean silentInstall = data.readInt() != 0;
                    IUpdateCallback cb5 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    int _result4 = performUpdate(packageName4, packageCallback4, signCallback4, silentMode, silentInstall, cb5);
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    return true;
                case CODE_queryVersion:
                    data.enforceInterface(descriptor);
                    String packageName5 = data.readString();
                    String packageCallback5 = data.readString();
                    String signCallback5 = data.readString();
                    // The fourth string is passed as ticket and the following int as fromCache.
                    String ticketCallback = data.readString();
                    boolean fromCache = data.readInt() != 0;
                    IUpdateCallback cb6 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    int _result5 = queryVersion(packageName5, packageCallback5, signCallback5, ticketCallback, fromCache, cb6);
                    reply.writeNoException();
                    reply.writeInt(_result5);
                    return true;
                case CODE_ignoreUpdate:
                    data.enforceInterface(descriptor);
                    String packageName6 = data.readString();
                    // Whatever its local name, this flag is passed as the forever argument of
                    // ignoreUpdate.
                    boolean versionCode = data.readInt() != 0;
                    IUpdateCallback cb7 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    ignoreUpdate(packageName6, versionCode, cb7);
                    reply.writeNoException();
                    return true;
                case CODE_reportStatus:
                    data.enforceInterface(descriptor);
                    String packageName7 = data.readString();
                    // The second string is passed as the result argument of reportStatus.
                    String versionName = data.readString();
                    IUpdateCallback cb8 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    reportStatus(packageName7, versionName, cb8);
                    reply.writeNoException();
                    return true;
                case CODE_cancelDownload:
                    data.enforceInterface(descriptor);
                    String packname = data.readString();
                    IUpdateCallback callback = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    cancelDownload(packname, callback);
                    reply.writeNoException();
                    return true;
                // Codes not matched above go to Binder's own handling, which returns false for
                // codes it does not recognise.
                default:
                    return super.onTransact(code, data, reply, flags);
            }

        }

        /**
         * Calling-side implementation: each method marshals its arguments into pooled Parcels,
         * sends them through remote.transact and unmarshals the reply.
         */
        public static class Proxy implements IAppUpdate{
            /**
             * The binder received from the service connection; every call goes through its
             * transact, and asBinder returns it.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void queryUpdateInfo(String packName, String callingPackage, String callingPackageSign, IUpdateCallback cb) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, so they are
                // released even when transact or readException throws. Neither may be used after
                // the method returns.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packName);
                    data.writeString(callingPackage);
                    data.writeString(callingPackageSign);
                    // A null callback is sent as a null binder, which the receiving side turns
                    // back into a null IUpdateCallback.
                    data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    // Flags 0 makes this a two-way call: the thread blocks until the service's
                    // onTransact has run and filled reply.
                    boolean _status = remote.transact(CODE_queryUpdateInfo, data, reply, 0);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default implementation is set, is the call rerouted to
                    // it.
                    if (!_status && null != Stub.getDefaultImpl()) {
                        Stub.getDefaultImpl().queryUpdateInfo(packName, callingPackage, callingPackageSign, cb);
                    } else {
                        // readException rethrows an exception the service recorded in the reply.
                        // When it finds the no-exception marker, it just consumes it.
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void checkUpdate(String packName, IUpdateCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packName);
                    data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    boolean _status = remote.transact(CODE_checkUpdate, data, reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        Stub.getDefaultImpl().checkUpdate(packName, cb);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public int installPackage(String packName, String callingPackage, String callingPackageSign, String filePath, IUpdateCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // _result is assigned on both branches, so it is set whenever the method reaches
                // its return.
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packName);
                    data.writeString(callingPackage);
                    data.writeString(callingPackageSign);
                    data.writeString(filePath);
                    data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
                    // The fallback receives the original arguments, including the callback,
                    // unchanged.
                    boolean _status = remote.transact(CODE_installPackage, data, reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        _result = Stub.getDefaultImpl().installPackage(packName, callingPackage, callingPackageSign, filePath, cb);
                    } else {
                        reply.readException();
                        // Reads in the same order onTransact writes: exception marker first, then
                        // the int result.
                        _result = reply.readInt();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }


            @Override
            public void startDownload(String packName, String callingPackage, String callingPackageSign, boolean downloadOnly, IUpdateCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packName);
                    data.writeString(callingPackage);
                    data.writeString(callingPackageSign);
                    // The flag goes out as 1 or 0, between the three strings and the callback, to
                    // match the read in onTransact.
                    data.writeInt(downloadOnly ? 1 : 0);
                    data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    boolean _status = remote.transact(CODE_startDownload, data, reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        Stub.getDefaultImpl().startDownload(packName, callingPackage, callingPackageSign, downloadOnly, cb);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public int performUpdate(String packName, String callingPackage, String callingPackageSign, boolean silentMode, boolean silentInstall, IUpdateCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packName);
                    data.writeString(callingPackage);
                    data.writeString(callingPackageSign);
                    // The two flags are written in the order silentMode, silentInstall; onTransact
                    // reads them back in that order.
                    data.writeInt(silentMode ? 1 : 0);
                    data.writeInt(silentInstall ? 1 : 0);
                    data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    boolean _status = remote.transact(CODE_performUpdate, data, reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        _result = Stub.getDefaultImpl().performUpdate(packName, callingPackage, callingPackageSign, silentMode, silentInstall, cb);
                    } else {
                        reply.readException();
                        _result = reply.readInt();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }


            @Override
            public int queryVersion(String packName, String callingPackage, String callingPackageSign, String localVersion, boolean checkNewVersion, IUpdateCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packName);
                    data.writeString(callingPackage);
                    data.writeString(callingPackageSign);
                    // localVersion travels in the slot onTransact reads as ticket, and
                    // checkNewVersion in the slot read as fromCache. Only position links the names
                    // on the two sides.
                    data.writeString(localVersion);
                    data.writeInt(checkNewVersion ? 1 : 0);
                    data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    boolean _status = remote.transact(CODE_queryVersion, data, reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        result = Stub.getDefaultImpl().queryVersion(packName, callingPackage, callingPackageSign, localVersion, checkNewVersion, cb);
                    } else {
                        reply.readException();
                        result = reply.readInt();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }


            @Override
            public void ignoreUpdate(String packName, boolean ignoreUpdateVersion, IUpdateCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packName);
                    // The flag goes out as an int after the package name and arrives as the
                    // forever argument.
                    data.writeInt(ignoreUpdateVersion ? 1 : 0);
                    data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    boolean _status = remote.transact(CODE_ignoreUpdate, data, reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        Stub.getDefaultImpl().ignoreUpdate(packName, ignoreUpdateVersion, cb);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void reportStatus(String packageName, String reportResult, IUpdateCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // reportResult arrives as the result argument on the receiving side.
                    data.writeString(reportResult);
                    data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    boolean _status = remote.transact(CODE_reportStatus, data, reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        Stub.getDefaultImpl().reportStatus(packageName, reportResult, cb);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void cancelDownload(String packageName, IUpdateCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    boolean _status = remote.transact(CODE_cancelDownload, data, reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        Stub.getDefaultImpl().cancelDownload(packageName, cb);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Fallback that every Proxy method uses when transact returns false. Because the field
             * is static, one assignment affects all proxies in the process, and it stays null
             * unless code assigns it.
             */
            public static IAppUpdate defaultImpl;
        }

        /**
         * Exposes Proxy.defaultImpl to the fallback checks, and returns null unless that field has
         * been assigned.
         */
        public static IAppUpdate getDefaultImpl() {
            return Proxy.defaultImpl;
        }

    }

    /**
     * Do-nothing implementation: the void methods return at once, the int methods return 0 and
     * asBinder returns null. As a class nested in an interface it is implicitly public and static,
     * so it can be assigned to Proxy.defaultImpl.
     */
    class Default implements IAppUpdate{

        @Override
        public void queryUpdateInfo(String packName, String callingPackage, String callingPackageSign, IUpdateCallback cb) throws RemoteException {

        }

        @Override
        public void checkUpdate(String packName, IUpdateCallback cb) throws RemoteException {

        }

        @Override
        public int installPackage(String packName, String callingPackage, String callingPackageSign, String filePath, IUpdateCallback cb) throws RemoteException {
            return 0;
        }

        @Override
        public void startDownload(String packName, String callingPackage, String callingPackageSign, boolean downloadOnly, IUpdateCallback cb) throws RemoteException {

        }

        @Override
        public int performUpdate(String packName, String callingPackage, String callingPackageSign, boolean silentMode, boolean silentInstall, IUpdateCallback cb) throws RemoteException {
            return 0;
        }

        @Override
        public int queryVersion(String packName, String callingPackage, String callingPackageSign, String localVersion, boolean checkNewVersion, IUpdateCallback cb) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void ignoreUpdate(String packName, boolean ignoreUpdateVersion, IUpdateCallback cb) throws RemoteException {

        }

        @Override
        public void reportStatus(String packName, String reportResult, IUpdateCallback cb) throws RemoteException {

        }

        @Override
        public void cancelDownload(String packageName, IUpdateCallback cb) throws RemoteException {

        }
    }
}
