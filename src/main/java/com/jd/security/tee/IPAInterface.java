/*
 * Declares a Binder service with a single submitData call, plus the Stub, Proxy and Default
 * pieces. The call passes a callback, an int command and a byte array. On the client side, Proxy
 * writes the descriptor token and the three arguments into a parcel and makes a blocking
 * transaction. On the service side, Stub.onTransact checks the token, reads the arguments back in
 * the same order and calls submitData. The callback travels as a binder and is turned back into an
 * IPACallback through that type's own asInterface.
 */
package com.jd.security.tee;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPAInterface extends IInterface {
	void submitData(IPACallback callback, int command, byte[] params) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IPAInterface {
		
		/**
		 * Construct the stub and attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, "com.jd.security.tee.IPAInterface");
		}
		
		/**
		 * Cast an IBinder object into an IPAInterface interface,
		 * generating a proxy if needed.
		 * @param object the IBinder.
		 * @return IPAInterface instance
		 */
		public static IPAInterface asInterface(IBinder object) {
			if (object == null) {
				return null;
			}
			IInterface iin = object.queryLocalInterface("com.jd.security.tee.IPAInterface");
			if (iin != null && iin instanceof IPAInterface) {
				return (IPAInterface)iin;
			}
			return new Proxy(object);
		}
		
		@Override
		public IBinder asBinder() {
			return (IBinder)this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Check the interface token for call transactions.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface("com.jd.security.tee.IPAInterface");
			}
			
			// Dispatch by transaction code.
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString("com.jd.security.tee.IPAInterface");
					return true;
				case IBinder.FIRST_CALL_TRANSACTION:
					// Reads must follow the write order in Proxy.submitData: binder, then int,
					// then array. A null callback arrives as a null binder, so asInterface yields
					// null.
					this.submitData(IPACallback.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.createByteArray());
					reply.writeNoException();
					return true;
			}
			
			return super.onTransact(code, data, reply, flags);
		}
		
		public static class Proxy implements IPAInterface {
			public IBinder binder;
			public Proxy(IBinder object) {
				this.binder = object;
			}
			
			@Override
			public IBinder asBinder() {
				return this.binder;
			}
			
			@Override
			public void submitData(IPACallback callback, int command, byte[] params) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try {
					data.writeInterfaceToken("com.jd.security.tee.IPAInterface");
					data.writeStrongInterface(callback);
					data.writeInt(command);
					// A null array is written with length -1, and createByteArray rebuilds it as
					// null.
					data.writeByteArray(params);
					
					binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
					// Rethrows an exception that the service side recorded in the reply; a normal
					// return carries the marker from writeNoException.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
	
	public static class Default implements IPAInterface {
		@Override
		public void submitData(IPACallback callback, int command, byte[] params) throws RemoteException {}
		
		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
