/*
 * Exposes a six-call service across Binder. Five calls carry one listener object and reset carries
 * nothing. On the calling side, a Proxy sends each call under its own numeric code with the
 * interface token first. The listener goes as a Binder reference, so the service can later call
 * OnSwitchListener or OnTaskStaListener back in the caller's process. On the receiving side,
 * onTransact checks the token, turns the Binder reference back into a listener through that
 * listener's Stub.asInterface, runs the matching method and writes an empty reply. Every call
 * waits for that reply. A false transact result is handed to Proxy.sDefaultImpl when one is set.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * WiFi 探针
 */
public interface WiFiProbeService extends IInterface {
    void openWifiStaProbe(OnSwitchListener listener) throws RemoteException;
    void closeWifiStaProbe(OnSwitchListener listener) throws RemoteException;
    void closeWifiStaProbeInfo(OnSwitchListener listener) throws RemoteException;
    void registerStaCallback(OnTaskStaListener listener) throws RemoteException;
    void unregisterStaCallback(OnTaskStaListener listener) throws RemoteException;
    void reset() throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements WiFiProbeService {
        /**
         * Written first by every Proxy method and checked by each case in onTransact. Both sides
         * must agree on it for any of the six calls to run.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService";

        /**
         * Only these numbers cross the process boundary, not method names, so Proxy and onTransact
         * must pair them the same way. A caller sending 6 runs reset, and renumbering on one side
         * only would run the wrong method.
         */
        static final int TRANSACTION_openWifiStaProbe = 1;
        static final int TRANSACTION_closeWifiStaProbe = 2;
        static final int TRANSACTION_closeWifiStaProbeInfo = 3;
        static final int TRANSACTION_registerStaCallback = 4;
        static final int TRANSACTION_unregisterStaCallback = 5;
        static final int TRANSACTION_reset = 6;

        public Stub() {
            // Registers this object so asInterface, called in the same process, returns it
            // directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static WiFiProbeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof WiFiProbeService) {
                return (WiFiProbeService) iin;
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
            // Answers the Binder query for the interface name with the descriptor, without a token
            // check.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_openWifiStaProbe: {
                data.enforceInterface(DESCRIPTOR);
                // If the caller passed a null listener, readStrongBinder yields null and
                // asInterface returns null, so openWifiStaProbe must cope with a null argument. A
                // listener from this same process comes back as the original object. One from
                // another process comes back as a Proxy whose calls go back over Binder.
                OnSwitchListener _arg0 = OnSwitchListener.Stub.asInterface(data.readStrongBinder());
                this.openWifiStaProbe(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_closeWifiStaProbe: {
                data.enforceInterface(DESCRIPTOR);
                // Decoded the same way as for code 1; only the method called differs.
                OnSwitchListener _arg0 = OnSwitchListener.Stub.asInterface(data.readStrongBinder());
                this.closeWifiStaProbe(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_closeWifiStaProbeInfo: {
                data.enforceInterface(DESCRIPTOR);
                // Has its own code, 3, but the same single-listener argument layout as codes 1 and
                // 2.
                OnSwitchListener _arg0 = OnSwitchListener.Stub.asInterface(data.readStrongBinder());
                this.closeWifiStaProbeInfo(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerStaCallback: {
                data.enforceInterface(DESCRIPTOR);
                // asInterface builds a new Proxy on every call for a listener from another
                // process. The object passed here is therefore not the same object a later
                // unregisterStaCallback receives for that listener.
                OnTaskStaListener _arg0 = OnTaskStaListener.Stub.asInterface(data.readStrongBinder());
                this.registerStaCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterStaCallback: {
                data.enforceInterface(DESCRIPTOR);
                // To find the listener registered earlier, compare asBinder() results rather than
                // the wrapper objects.
                OnTaskStaListener _arg0 = OnTaskStaListener.Stub.asInterface(data.readStrongBinder());
                this.unregisterStaCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_reset: {
                // Only the token is checked, since reset carries no arguments.
                data.enforceInterface(DESCRIPTOR);
                this.reset();
                reply.writeNoException();
                return true;
            }
            }
            // Codes outside 1 to 6 get Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements WiFiProbeService {
            /**
             * Static fallback shared by every Proxy of this service, used only when transact
             * returns false. While it is null, that case continues to readException.
             */
            public static WiFiProbeService sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void openWifiStaProbe(OnSwitchListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null Binder. Otherwise the listener's own
                    // Binder goes over, so the service can call it back later.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 makes the call two-way, so this thread blocks until the service's
                    // openWifiStaProbe returns.
                    boolean _status = mRemote.transact(TRANSACTION_openWifiStaProbe, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.openWifiStaProbe(listener);
                        return;
                    }
                    // Rethrows here any exception the service wrote into its reply.
                    _reply.readException();
                } finally {
                    // The finally block recycles both parcels on every path, including the early
                    // fallback return and a thrown exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void closeWifiStaProbe(OnSwitchListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument is encoded the same way as in openWifiStaProbe.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_closeWifiStaProbe, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.closeWifiStaProbe(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void closeWifiStaProbeInfo(OnSwitchListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Sent as code 3; the receiver runs closeWifiStaProbeInfo, not
                    // closeWifiStaProbe.
                    boolean _status = mRemote.transact(TRANSACTION_closeWifiStaProbeInfo, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.closeWifiStaProbeInfo(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerStaCallback(OnTaskStaListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The OnTaskStaListener's Binder is sent, so that later onTaskSta calls from
                    // the service run in this process.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_registerStaCallback, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.registerStaCallback(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterStaCallback(OnTaskStaListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the same Binder as registerStaCallback did for the same listener,
                    // which lets the service match the two calls.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_unregisterStaCallback, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.unregisterStaCallback(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The parcel holds only the interface token.
                    boolean _status = mRemote.transact(TRANSACTION_reset, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.reset();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing: void calls return at once, the others give 0, false or null. asBinder returns null.
     */
    class Default implements WiFiProbeService {
        /**
         * Every call here returns without using its listener, so no switch result or report is
         * ever delivered.
         */
        @Override
        public void openWifiStaProbe(OnSwitchListener listener) throws RemoteException {
        }

        @Override
        public void closeWifiStaProbe(OnSwitchListener listener) throws RemoteException {
        }

        @Override
        public void closeWifiStaProbeInfo(OnSwitchListener listener) throws RemoteException {
        }

        @Override
        public void registerStaCallback(OnTaskStaListener listener) throws RemoteException {
        }

        @Override
        public void unregisterStaCallback(OnTaskStaListener listener) throws RemoteException {
        }

        @Override
        public void reset() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Returns null, so this object cannot be sent to another process as a Binder.
            return null;
        }
    }
}
