/*
 * Binder callback through which the ID card reader service reports a search outcome: a result code
 * and an optional Bundle. The service holds a Proxy, obtained through asInterface from the binder
 * sent with searchCard. Calling onResult on it marshals the code and bundle into a transaction.
 * Stub.onTransact unpacks that transaction in the client process and invokes the client's
 * onResult.
 */
package com.dorsaza.upos.uapi.device.reader.id;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface OnSearchIdCardListener extends IInterface {
	public static abstract class Stub extends Binder implements
			OnSearchIdCardListener {
		private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.id.OnSearchIdCardListener";

		static final int TRANSACTION_onResult = 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local object when the binder lives in this process, so calls skip
		 * marshalling; otherwise it wraps the binder in a Proxy. A null binder gives null.
		 */
		public static OnSearchIdCardListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof OnSearchIdCardListener)) {
				return (OnSearchIdCardListener) iin;
			}
			return new Proxy(obj);
		}
		
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			
			case INTERFACE_TRANSACTION:
        		reply.writeString(DESCRIPTOR);
        		return true;
        		
			case TRANSACTION_onResult: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Bundle _arg1;
				// A non-zero flag means a Bundle follows; 0 means the callback receives null.
				if (data.readInt() != 0) {
					_arg1 = Bundle.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				this.onResult(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements OnSearchIdCardListener {

			public IBinder remote;

			public Proxy(IBinder obj) {
				this.remote = obj;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onResult(int retCode, Bundle data) throws RemoteException {
				Parcel _data = Parcel.obtain();
           		Parcel _reply = Parcel.obtain();
           		try {
           			_data.writeInterfaceToken(DESCRIPTOR);
           			_data.writeInt(retCode);
           			// The presence flag is written before the bundle to match the order in which
           			// the stub reads them.
           			if (null != data) {
           				_data.writeInt(1);
           				data.writeToParcel(_data, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
           			} else {
           				_data.writeInt(0);
           			}
           			
           			// transact with flags 0 blocks until the client's onResult returns;
           			// readException then rethrows any exception the client wrote into the reply.
           			this.remote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
           			_reply.readException();
           		} finally {
           			_reply.recycle();;
           			_data.recycle();;
           		}
           	}
		}
	}

	/**
	 * Ignores every result; asBinder returns null.
	 */
	public static class Default implements OnSearchIdCardListener {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void onResult(int ret, Bundle info) throws RemoteException {}
	}

	public abstract void onResult(int ret, Bundle info) throws RemoteException;
}
