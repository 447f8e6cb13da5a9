/*
 * Defines a cross-process LED control with one call, setLed, over Android Binder. Stub.asInterface
 * returns the local object in-process and otherwise wraps the remote binder in Proxy. Proxy writes
 * the token, the led int, and the on flag as 1 or 0, then sends transaction 1. Stub.onTransact
 * reads the two ints back in that order and calls the concrete setLed. When transact returns
 * false, Proxy repeats the call on the static sDefaultImpl if one is set.
 */
package com.dorsaza.upos.uapi.device.led;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LEDDriver extends IInterface {
    void setLed(int led, boolean on) throws RemoteException;

    abstract class Stub extends Binder implements LEDDriver {
        public Stub() {
            attachInterface(this, "com.dorsaza.upos.uapi.device.led.LEDDriver");
        }

        public static LEDDriver asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.dorsaza.upos.uapi.device.led.LEDDriver");
            // A binder found locally under this descriptor but not implementing LEDDriver fails
            // the instanceof check and is wrapped in a Proxy instead of being cast.
            return (iInterface != null && iInterface instanceof LEDDriver) ? (LEDDriver) iInterface : new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return (IBinder) this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 1598968902)
                    return super.onTransact(code, data, reply, flags);
                reply.writeString("com.dorsaza.upos.uapi.device.led.LEDDriver");
                return  true;
            }
            data.enforceInterface("com.dorsaza.upos.uapi.device.led.LEDDriver");
            // The arguments are read in the order the Proxy wrote them: the led number first, then
            // the flag, where any nonzero int counts as on.
            int led = data.readInt();
            boolean bool = (data.readInt() != 0);
            setLed(led, bool);
            // Only the no-exception marker is written, because setLed returns nothing.
            reply.writeNoException();
            return  true;
        }

        public static class Proxy implements LEDDriver {
            /**
             * Shared by all LEDDriver proxies and read through Stub.getDefaultImpl.
             */
            public static LEDDriver sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setLed(int led, boolean on) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorsaza.upos.uapi.device.led.LEDDriver");
                    data.writeInt(led);
                    // The boolean travels as an int, for example setLed(2, true) writes 2 and then
                    // 1.
                    data.writeInt(on ? 1 : 0);
                    boolean status = this.mRemote.transact(1, data, reply, 0);
                    // False from transact means code 1 was not handled; the call then goes to the
                    // default, and the reply is not read.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().setLed(led, on);
                        return;
                    }
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static LEDDriver getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    class Default implements LEDDriver {
        @Override
        public void setLed(int led, boolean on) throws RemoteException {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
