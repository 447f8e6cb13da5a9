/*
 * Defines a Binder interface for a sandbox service with seven calls: query package info, install,
 * verify, check a package, connect, initialize and register an event listener. Stub is the service
 * side: onTransact checks the interface token, reads arguments in a fixed order, calls the
 * abstract method and writes the result. Proxy is the client side: it writes the token and the
 * arguments in that same order, sends the call's transaction code and reads the reply. Stub and
 * Proxy share the descriptor and the transaction codes, so each call's codes and argument order
 * must stay the same on both sides. Default is an implementation that does nothing, and _Parcel
 * writes nullable parcelables behind a presence flag.
 */
package com.oplus.privacysandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface ISandbox extends IInterface{
    public abstract static class Stub extends Binder implements ISandbox {
        /**
         * The Proxy sends this token with writeInterfaceToken and the Stub checks it with
         * enforceInterface, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.oplus.privacysandbox.ISandbox";
        /**
         * Stub and Proxy both use these codes, with verify at offset 1 and install at offset 2. A
         * peer built with different offsets would run the wrong method.
         */
        private static final int TRANSACTION_queryPAInfo = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_install = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_verify = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_checkPackage = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_initialize = IBinder.FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_registerEventListener = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub(){
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it, which
            // lets asInterface skip the Proxy when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * A null binder gives null. A local object implementing ISandbox is returned as it is, so
         * calls are made directly without parcels. Any other binder is wrapped in a Proxy that
         * marshals each call.
         */
        public static ISandbox asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISandbox) {
                return (ISandbox) iin;
            }
            return new ISandbox.Stub.Proxy(obj);
        }
        @Override 
        public android.os.IBinder asBinder(){
            return this;
        }
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // This range is FIRST_CALL_TRANSACTION through LAST_CALL_TRANSACTION.
            // INTERFACE_TRANSACTION lies outside it, so that query is answered without a token
            // check.
            if(code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor); 
            }
            switch(code) {
                case INTERFACE_TRANSACTION: {
                    // Sends the descriptor back to a caller that asks which interface this binder
                    // implements.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_queryPAInfo:{
                    // Reads the presence flag and then the filter, matching
                    // _Parcel.writeTypedObject in the Proxy; a flag of 0 passes a null filter.
                    var _arg0 = (PAInfoFilter) _Parcel.readTypedObject(data, PAInfoFilter.CREATOR);
                    var _result = queryPAInfo(_arg0);
                    // writeNoException puts the status marker that the Proxy's readException
                    // consumes before it reads the result.
                    reply.writeNoException();
                    // The Proxy reads this list back with createTypedArrayList, using
                    // PAInfo.CREATOR for each element.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_install:{
                    var _arg0 = (ParcelFileDescriptor) _Parcel.readTypedObject(data, ParcelFileDescriptor.CREATOR);
                    // The callback arrives as a raw binder and is wrapped by
                    // IInstallCallback.Stub.asInterface, which can give null if the caller sent
                    // none.
                    var _arg1 = IInstallCallback.Stub.asInterface(data.readStrongBinder());
                    var _result = install(_arg0, _arg1);
                    reply.writeNoException();
                    // Booleans travel as an int, true as 1 and false as 0, and the Proxy treats
                    // any non-zero value as true.
                    reply.writeInt(_result? 1 : 0);
                    return true;
                }
                case TRANSACTION_verify:{
                    var _arg0 = (ParcelFileDescriptor) _Parcel.readTypedObject(data, ParcelFileDescriptor.CREATOR);
                    var _result = verify(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result? 1 : 0);
                    return true;
                }
                case TRANSACTION_checkPackage:{
                    var _arg0 = data.readString();
                    var _result = checkPackage(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result? 1 : 0);
                    return true;
                }
                case TRANSACTION_connect: {
                    // The three strings are read in the order the Proxy wrote them (package,
                    // service name, token), and then the callback binder.
                    var _arg0 = data.readString();
                    var _arg1 = data.readString();
                    var _arg2 = data.readString();
                    var _arg3 = IConnectCallback.Stub.asInterface(data.readStrongBinder());
                    var _result = connect(_arg0, _arg1 , _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_initialize: {
                    var _arg0 = IConnectCallback.Stub.asInterface(data.readStrongBinder());
                    initialize(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerEventListener:{
                    var _arg0 = IEventListener.Stub.asInterface(data.readStrongBinder());
                    registerEventListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above, including ones outside the checked range, fall back to the
            // default Binder handling.
            return super.onTransact(code, data, reply, flags); 
        }
        /**
         * Client side: wraps a remote binder and turns each interface call into one transaction on
         * it.
         */
        public static class Proxy implements ISandbox {
            public android.os.IBinder remote;
            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }
            @Override 
            public android.os.IBinder asBinder(){
                return remote;
            }
            @Override
            public List<PAInfo> queryPAInfo(PAInfoFilter filter) throws RemoteException {
                // Each method obtains a request and a reply parcel and recycles both in finally,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, filter, 0);
                    // Flags 0 makes the call synchronous, so the thread blocks until the Stub has
                    // written the reply.
                    this.remote.transact(Stub.TRANSACTION_queryPAInfo, data, reply, 0);
                    // Rethrows an exception the service recorded in the reply; otherwise it skips
                    // the status marker and leaves the position at the result.
                    reply.readException();
                    // Rebuilds the list that the Stub wrote with writeTypedList, creating each
                    // element through PAInfo.CREATOR.
                    var _result = reply.createTypedArrayList(PAInfo.CREATOR);
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public boolean install(ParcelFileDescriptor file, IInstallCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, file, 0);
                    // The callback is sent as a binder object, so the service can call it back in
                    // this process.
                    data.writeStrongInterface(callback);
                    this.remote.transact(Stub.TRANSACTION_install, data, reply, 0);
                    reply.readException(); 
                    int val = reply.readInt();
                    // Any non-zero int is read as true, matching the 1/0 the Stub writes.
                    var _result = (val != 0);
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            };
            @Override
            public boolean verify(ParcelFileDescriptor file) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, file, 0);
                    this.remote.transact(Stub.TRANSACTION_verify, data, reply, 0);
                    reply.readException(); 
                    int val = reply.readInt();
                    var _result = (val != 0);
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            };
            @Override
            public boolean checkPackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    this.remote.transact(Stub.TRANSACTION_checkPackage, data, reply, 0);

                    reply.readException(); 
                    int val = reply.readInt();
                    var _result = (val != 0);
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            };
            @Override
            public boolean connect(String packageName, String serviceName, String token, IConnectCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(serviceName);
                    data.writeString(token);
                    data.writeStrongInterface(callback);
                    // The arguments must be written in the order the Stub reads them: package,
                    // service name, token, then callback.
                    this.remote.transact(Stub.TRANSACTION_connect, data, reply, 0);
                    reply.readException(); 
                    int val = reply.readInt();
                    return (val != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            };
            @Override
            public void initialize(IConnectCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // A void call still waits for a reply so that readException can report a
                    // failure on the service side.
                    this.remote.transact(Stub.TRANSACTION_initialize, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            };
            @Override
            public void registerEventListener(IEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(listener);
                    this.remote.transact(Stub.TRANSACTION_registerEventListener, data, reply, 0);
                    // Without this read, a failure inside the service's registerEventListener
                    // would not be seen by the caller.
                    reply.readException(); 
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            };
        };
    }
    /**
     * Implementation with no effect: list and boolean results come back as null and false, the
     * void calls do nothing, and there is no binder behind it.
     */
    public static class Default implements ISandbox {
        @Override
        public List<PAInfo> queryPAInfo(PAInfoFilter filter) throws RemoteException {
            return null;
        }
        @Override
        public boolean install(ParcelFileDescriptor file, IInstallCallback callback) throws RemoteException {
            return false;
        }
        @Override
        public boolean verify(ParcelFileDescriptor file) throws RemoteException {
            return false;
        }
        @Override
        public boolean checkPackage(String packageName) throws RemoteException {
            return false;
        }
        @Override
        public boolean connect(String packageName, String serviceName, String token, IConnectCallback callback) throws RemoteException {
            return false;
        }
        @Override
        public void initialize(IConnectCallback callback) throws RemoteException {
        }
        @Override
        public void registerEventListener(IEventListener listener) throws RemoteException {
        }
        @Override
        public android.os.IBinder asBinder(){
            // Returns null because no Binder stands behind this object.
            return null;
        }
    }
    //nullable parcelables are written with a leading presence flag (1 or 0)
    public static class _Parcel {
        public static <T> T readTypedObjectHelper(Parcel p, Parcelable.Creator<T> c) {
            // A presence flag of 0 yields null without calling the creator. A flag of 1 is
            // followed by the object's own fields.
            return (p.readInt() != 0) ? c.createFromParcel(p) : null;
        }

        public static <T> T readTypedObject(Parcel p, Parcelable.Creator<T> c) {
            return _Parcel.<T>readTypedObjectHelper(p, c);
        }

        public static <T extends Parcelable> void writeTypedObjectHelper(Parcel p, T t, int parcelableFlags) {
            // Writes 1 and then the object, or only 0 for null, so that readTypedObject can tell a
            // missing object from an empty one.
            if (t != null) {
                p.writeInt(1);
                t.writeToParcel(p, parcelableFlags);
            } else {
                p.writeInt(0);
            }
        }

        public static <T extends Parcelable> void writeTypedObject(Parcel p, T t, int parcelableFlags) {
                _Parcel.<T>writeTypedObjectHelper(p, t, parcelableFlags);
        }
    }
    //return PAInfo list
	public List<PAInfo> queryPAInfo(PAInfoFilter filter) throws RemoteException;
    public boolean install(ParcelFileDescriptor file, IInstallCallback callback) throws RemoteException;
    public boolean verify(ParcelFileDescriptor file) throws RemoteException;
    public boolean checkPackage(String packageName) throws RemoteException;
    /**
     * The second string goes on the wire in second place whatever the parameter is called, and the
     * Stub passes it on as the second argument.
     */
    public boolean connect(String packageName, String SDKPackageName, String token, IConnectCallback callback) throws RemoteException;
    public void initialize(IConnectCallback callback) throws RemoteException;
    public void registerEventListener(IEventListener listener) throws RemoteException;
}
