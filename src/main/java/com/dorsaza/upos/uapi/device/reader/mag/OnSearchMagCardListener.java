/*
 * Binder callback through which the magnetic card reader service reports a search outcome: a
 * result code and an optional MagCardInfoEntity holding the track data. The service calls
 * onSearchResult on a Proxy obtained through asInterface from the listener binder passed to
 * searchCard. That Proxy writes the code, a presence flag and the entity's fields. Stub.onTransact
 * in the client process reads them back in that order and invokes the client's onSearchResult.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 磁卡检测回调响应对象
 */
public interface OnSearchMagCardListener extends IInterface {
	public static abstract class Stub extends Binder implements OnSearchMagCardListener {
		private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener";

		static final int TRANSACTION_onSearchResult = 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local object when the binder lives in this process, so calls skip
		 * marshalling; otherwise it wraps the binder in a Proxy. A null binder gives null.
		 */
		public static OnSearchMagCardListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof OnSearchMagCardListener)) {
				return (OnSearchMagCardListener) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			
			case INTERFACE_TRANSACTION:
          		reply.writeString(DESCRIPTOR);
          		return true;
          		
			case TRANSACTION_onSearchResult: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				MagCardInfoEntity _arg1;
				// A non-zero flag means the entity's fields follow; 0 means the callback receives
				// null, as on a failed search.
				if (0 != (data.readInt())) {
					_arg1 = (MagCardInfoEntity) MagCardInfoEntity.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				this.onSearchResult(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}

			}
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements OnSearchMagCardListener {

			public IBinder remote;

			public Proxy(IBinder obj) {
				this.remote = obj;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onSearchResult(int retCode, MagCardInfoEntity data) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(retCode);
					if (null != data) {
						_data.writeInt(1);
						// The entity writes its strings, then the lengths, then extraData, the
						// order its CREATOR reads them on the client side.
						data.writeToParcel(_data, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						_data.writeInt(0);
					}
					// transact with flags 0 blocks until the client's callback returns;
					// readException then rethrows any exception the client wrote into the reply.
					this.remote.transact(Stub.TRANSACTION_onSearchResult, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					;
					_data.recycle();
					;
				}
			}
		}
	}

	/**
	 * Ignores every result; asBinder returns null.
	 */
	public static class Default implements OnSearchMagCardListener {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void onSearchResult(int retCode, MagCardInfoEntity data) throws RemoteException {}
	}

	/**
	 * 检测结果回调接口
	 * 
	 * @param retCode
	 *            查询磁卡结果代码
	 * @param data
	 *            检测成功后，磁卡数据
	 * @throws RemoteException
	 *             远程服务异常
	 */
	public abstract void onSearchResult(int retCode, MagCardInfoEntity data) throws RemoteException;
}
