/*
 * Declares a Binder callback that carries two int notifications, together with the Stub and Proxy
 * pair and a Default implementation that does nothing. Code that receives a binder gets an
 * implementation through Stub.asInterface. That method returns the local object when the binder
 * belongs to this process and wraps it in Proxy otherwise. Incoming transactions arrive in
 * Stub.onTransact, which checks the descriptor token and dispatches by code.
 * FIRST_CALL_TRANSACTION goes to onStepOne and the next code goes to onStepTwo, and each reads one
 * int.
 */
package com.jd.security.tee;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPACallback extends IInterface {
	void onStepOne(int result) throws RemoteException;
	void onStepTwo(int result) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IPACallback {
		
		/**
		 * Construct the stub and attach it to the interface.
		 */
		public Stub() {
			// Registering under the descriptor makes queryLocalInterface on this object return it,
			// so asInterface skips the proxy for in-process callers.
			this.attachInterface(this, "com.jd.security.tee.IPACallback");
		}
		
		/**
		 * Cast an IBinder object into an IPACallback interface,
		 * generating a proxy if needed.
		 * @param object the IBinder.
		 * @return IPACallback instance
		 */
		public static IPACallback asInterface(IBinder object) {
			if (object == null) {
				return null;
			}
			IInterface iin = object.queryLocalInterface("com.jd.security.tee.IPACallback");
			if (iin != null && iin instanceof IPACallback) {
				return (IPACallback)iin;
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
				data.enforceInterface("com.jd.security.tee.IPACallback");
			}
			
			// Dispatch by transaction code.
			switch (code) {
				// This code is answered without a token check, because it lies outside the call
				// range tested above.
				case INTERFACE_TRANSACTION:
					reply.writeString("com.jd.security.tee.IPACallback");
					return true;
				case IBinder.FIRST_CALL_TRANSACTION:
					this.onStepOne(data.readInt());
					reply.writeNoException();
					return true;
				// Callers must number their transactions the same way: the first call code for
				// step one, and the first plus one for step two.
				case IBinder.FIRST_CALL_TRANSACTION + 1:
					this.onStepTwo(data.readInt());
					reply.writeNoException();
					return true;				
			}
			
			return super.onTransact(code, data, reply, flags);
		}
		
		public static class Proxy implements IPACallback {
			public IBinder binder;
			public Proxy(IBinder object) {
				this.binder = object;
			}
			
			@Override
			public IBinder asBinder() {
				return this.binder;
			}
			
			@Override
			public void onStepOne(int result) {
				
			}
			
			@Override
			public void onStepTwo(int result) {
				
			}
		}
	}
	
	public static class Default implements IPACallback {
		@Override
		public void onStepOne(int result) throws RemoteException {}
		
		@Override
		public void onStepTwo(int result) throws RemoteException {}
		
		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
