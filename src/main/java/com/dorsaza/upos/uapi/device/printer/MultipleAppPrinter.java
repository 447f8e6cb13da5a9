/*
 * Defines a Binder interface for sending print jobs to a printing service in another process: a
 * list of text entities, a bitmap or a plain string. Each job also carries an optional
 * OnPrintListener and Bundle and returns an int. Proxy marshals the arguments, makes a synchronous
 * transact call and reads back the exception status and the int. Stub.onTransact unmarshals the
 * same fields in the same order and calls the subclass's method. The listener travels as a binder
 * and is rebuilt on the receiving side with OnPrintListener.Stub.asInterface, so the service can
 * call it back. A static default on Proxy receives calls the remote does not handle.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface MultipleAppPrinter extends IInterface {

    int printEntities(List<MulPrintStrEntity> strlist,OnPrintListener listener,Bundle bundle) throws RemoteException;
    int printBitmap(Bitmap bitmap,OnPrintListener listener,Bundle bundle) throws RemoteException;
    int printText(String text,OnPrintListener listener,Bundle bundle) throws RemoteException;

    /** Default implementation for {@link MultipleAppPrinter}. */
    class Default implements MultipleAppPrinter {
        public Default() {}

        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Returns 0 without printing, as do the other two print methods here, so this default only
         * serves as a local fallback.
         */
        @Override
        public int printEntities(List<MulPrintStrEntity> strlist, OnPrintListener listener, Bundle bundle) throws RemoteException {
            return 0;
        }

        @Override
        public int printBitmap(Bitmap bitmap, OnPrintListener listener, Bundle bundle) throws RemoteException {
            return 0;
        }

        @Override
        public int printText(String text, OnPrintListener listener, Bundle bundle) throws RemoteException {
            return 0;
        }
    }

    abstract class Stub extends Binder implements MultipleAppPrinter {

        /**
         * Token that each Proxy call writes first and that each Stub case checks with
         * enforceInterface.
         */
        private static final java.lang.String DESCRIPTOR =
                "com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter
         * interface, generating a proxy if needed.
         */
        public static MultipleAppPrinter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Same-process callers get the Stub itself back, so their calls skip parceling
            // entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof MultipleAppPrinter) {
                return (MultipleAppPrinter) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // These locals are shared across the cases below; each case assigns only the ones it
            // uses.
            List<MulPrintStrEntity> _arg0;
            Bitmap _arg1_bimap;
            String _arg1_str;
            OnPrintListener _arg1,_arg2_listener;
            Bundle _arg2,_arg3;
            int result;
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    {
                        reply.writeString(descriptor);
                        return true;
                    }
                case TRANSACTION_printEntities:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        // Rebuilds the list with MulPrintStrEntity.CREATOR to match writeTypedList
                        // on the proxy side; a null list written by the proxy arrives as null.
                        _arg0 =
                                data.createTypedArrayList(MulPrintStrEntity.CREATOR);
                        // A null binder yields a null listener; a binder from another process
                        // becomes a proxy the service can call back through.
                        _arg1 = OnPrintListener.Stub.asInterface(data.readStrongBinder());

                        // A leading int says whether a Bundle follows: 0 means null, anything else
                        // means one is read. For example, a proxy call with a null bundle writes
                        // 0, and this case passes null on.
                        if ((0 != data.readInt())) {
                            _arg2 = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            _arg2 = null;
                        }

                        result =this.printEntities(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        // The int result goes after the no-exception marker, the same order in
                        // which Proxy reads them.
                        reply.writeInt(result);
                        return true;
                    }
                case TRANSACTION_printBitmap:
                {
                    data.enforceInterface(descriptor);
                    // Same presence flag as for the Bundle, applied here to the bitmap, which
                    // comes before the listener.
                    if ((0 != data.readInt())) {
                        _arg1_bimap = Bitmap.CREATOR.createFromParcel(data);
                    } else {
                        _arg1_bimap = null;
                    }
                    _arg2_listener = OnPrintListener.Stub.asInterface(data.readStrongBinder());
                    if ((0 != data.readInt())) {
                        _arg3 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    int _result_bitmap = this.printBitmap(_arg1_bimap,_arg2_listener,_arg3);
                    reply.writeNoException();
                    reply.writeInt(_result_bitmap);
                    return true;
                }
                case TRANSACTION_printText:
                {
                    data.enforceInterface(descriptor);
                    // For printText("ABC", null, null), the parcel holds the token, "ABC", a null
                    // binder and 0, so this case calls printText with a null listener and a null
                    // bundle.
                    _arg1_str = data.readString();
                    _arg2_listener = OnPrintListener.Stub.asInterface(data.readStrongBinder());
                    if ((0 != data.readInt())) {
                        _arg3 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    int _result_text = this.printText(_arg1_str,_arg2_listener,_arg3);
                    reply.writeNoException();
                    reply.writeInt(_result_text);
                    return true;
                }
                default:
                    {
                        // Other codes are left to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                    }
            }
        }

        public static class Proxy implements MultipleAppPrinter {
            /**
             * Static, so one fallback serves every proxy through getDefaultImpl.
             */
            public static MultipleAppPrinter sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder obj) {
                remote = obj;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int printEntities(List<MulPrintStrEntity> strlist, OnPrintListener listener, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the list's length and then each entity through writeToParcel; the
                    // order of fields from here on must match the reads in onTransact.
                    data.writeTypedList(strlist);
                    // Only the listener's binder is sent, or null when there is no listener.
                    data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking call that waits for the service's reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_printEntities, data, reply, 0);
                    // If the remote did not handle the code and a default exists, the default's
                    // result is returned and no reply is read.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().printEntities(strlist, listener, bundle);
                    }
                    // Rethrows any exception the service wrote before reading the int, because
                    // that is the order in which the Stub wrote them.
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    // Runs on every path, including the early return through the default.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int printBitmap(Bitmap bitmap, OnPrintListener listener, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag goes first, so a null bitmap costs one int and the Stub
                    // rebuilds it as null.
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_printBitmap, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().printBitmap(bitmap, listener, bundle);
                    }
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int printText(String text, OnPrintListener listener, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Text, listener, then the bundle flag, matching the read order in the
                    // TRANSACTION_printText case.
                    data.writeString(text);
                    data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_printText, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().printText(text, listener, bundle);
                    }
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;

            }
        }

        /**
         * The three codes must stay identical on both sides, since the proxy sends them and the
         * stub switches on them.
         */
        static final int TRANSACTION_printEntities = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_printBitmap = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_printText = (IBinder.FIRST_CALL_TRANSACTION+2);

        /**
         * Returns the fallback kept in Proxy.sDefaultImpl, which each proxy consults when a
         * transact is unhandled.
         */
        public static MultipleAppPrinter getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }


}
