/*
 * Defines the binder interface for a magnetic card reader service: search for a swipe with or
 * without an options Bundle, stop the search, enable or disable detection, and power off. Results
 * go back through an OnSearchMagCardListener passed as a binder. Stub decodes each transaction
 * code on the service side and calls the implementation, and Proxy encodes the same arguments in
 * the same order on the client side. When transact reports that a call was not handled, Proxy
 * hands the call to the static default implementation if one is set.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 磁卡读卡器远程接口
 */
public interface MagCardReader extends IInterface {
	public static abstract class Stub extends Binder implements MagCardReader {
		private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.mag.MagCardReader";

		static final int TRANSACTION_searchCard = 1;
		static final int TRANSACTION_searchCardWithOptions = 2;
		static final int TRANSACTION_stopSearch = 3;
		static final int TRANSACTION_setEnabled = 4;
		static final int TRANSACTION_powerOff = 5;
		/**
		 * Returns Proxy.sDefaultImpl, which stays null unless some code assigns it.
		 */
		public static MagCardReader getDefaultImpl() {
			return Proxy.sDefaultImpl; // 默认实现
		}

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local implementation for an in-process binder, or a Proxy otherwise; a null
		 * binder gives null.
		 */
		public static MagCardReader asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof MagCardReader)) {
				return (MagCardReader) iin;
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
          		
			case TRANSACTION_searchCard: {
				data.enforceInterface(DESCRIPTOR);
				OnSearchMagCardListener _arg0 = OnSearchMagCardListener.Stub.asInterface(data.readStrongBinder());
				int _arg1 = data.readInt();
				int _result = this.searchCard(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);

				return true;
			}
			case TRANSACTION_searchCardWithOptions: {
			data.enforceInterface(DESCRIPTOR);
			OnSearchMagCardListener _arg0 = OnSearchMagCardListener.Stub.asInterface(data.readStrongBinder());
			int _arg1 = data.readInt();
			Bundle _arg2;
			// The options Bundle follows only when this flag is non-zero; otherwise the
			// implementation receives null options.
			if ((0 != data.readInt())) {
				_arg2 = Bundle.CREATOR.createFromParcel(data);
			} else {
				_arg2 = null;
			}
			int _result = this.searchCardWithOptions(_arg0, _arg1, _arg2);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
			}
			case TRANSACTION_stopSearch: {
				data.enforceInterface(DESCRIPTOR);
				this.stopSearch();
				reply.writeNoException();

				return true;
			}

			case TRANSACTION_setEnabled: {
				data.enforceInterface(DESCRIPTOR);
				boolean _arg0;
				// The boolean travels as an int; any non-zero value is read as true.
				_arg0 = 0 != data.readInt();
				this.setEnabled(_arg0);
				reply.writeNoException();

				return true;
			}

			case TRANSACTION_powerOff: {
				data.enforceInterface(DESCRIPTOR);
				this.powerOff();
				reply.writeNoException();
				return true;
			}

			}
			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements MagCardReader {
			/**
			 * Static, so one fallback is shared by every Proxy instance.
			 */
			public static MagCardReader sDefaultImpl;
			public IBinder remote;

			public Proxy(IBinder obj) {
				this.remote = obj;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			public int searchCard(OnSearchMagCardListener listener, int timeout) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder((IBinder) (null != listener ? listener.asBinder() : null));
					data.writeInt(timeout);
					// transact returns false when the remote did not handle the code. With a
					// default implementation set, the call is redirected to it and the reply is
					// not read.
					boolean status = remote.transact(Stub.TRANSACTION_searchCard, data, reply, 0);
					if (!status && getDefaultImpl() != null) {
						// The return inside try still runs the finally block, so both parcels are
						// recycled on the fallback path too.
						return getDefaultImpl().searchCard(listener, timeout);
					}
					reply.readException();
					_result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
			
			public int searchCardWithOptions(OnSearchMagCardListener listener, int flags, Bundle opts)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null binder, which the stub turns back into
					// null.
					_data.writeStrongBinder(((listener != null) ? (listener.asBinder()) : (null)));
					_data.writeInt(flags);
					if (opts != null) {
						_data.writeInt(1);
						opts.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					boolean status = remote.transact(Stub.TRANSACTION_searchCardWithOptions, _data, _reply, 0);
					if (!status && getDefaultImpl() != null) {
						return getDefaultImpl().searchCardWithOptions(listener, flags, opts);
					}
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void stopSearch() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					boolean status = remote.transact(Stub.TRANSACTION_stopSearch, data, reply, 0);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().stopSearch();
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void setEnabled(boolean enabled) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// true is sent as 1 and false as 0, matching the stub's non-zero test.
					data.writeInt(enabled ? 1 : 0);
					boolean status = remote.transact(Stub.TRANSACTION_setEnabled, data, reply, 0);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().setEnabled(enabled);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void powerOff() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					boolean status = remote.transact(Stub.TRANSACTION_powerOff, data, reply, 0);
					if (!status && getDefaultImpl() != null) {
						getDefaultImpl().powerOff();
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}

	/**
	 * Does nothing and returns 0 from both search methods; asBinder returns null.
	 */
	public static class Default implements MagCardReader {
		@Override
		public void setEnabled(boolean enabled) throws RemoteException {}

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public int searchCard(OnSearchMagCardListener listener, int timeout) throws RemoteException {
			return 0;
		}

		@Override
		public int searchCardWithOptions(OnSearchMagCardListener listener, int timeout, Bundle withOpts) throws RemoteException {
			return 0;
		}

		@Override
		public void stopSearch() throws RemoteException {}

		@Override
		public void powerOff() throws RemoteException {}
	}

	/**
	 * 检测磁卡
	 * @param listener 检测磁卡回调
	 * @param timeout 超时
	 * @throws RemoteException 远程服务异常
	 */
	int searchCard(OnSearchMagCardListener listener, int timeout) throws RemoteException;

	/**
	 * 检测磁卡 (带选项)
	 * @param listener 检测磁卡回调
	 * @param timeout 超时
	 * @param withOpts 选项
	 * @throws RemoteException 远程服务异常
	 */
	int searchCardWithOptions(OnSearchMagCardListener listener, int timeout, Bundle withOpts) throws RemoteException;

	/**
	 * 停止检测
	 * @throws RemoteException 远程服务异常
	 */
	void stopSearch() throws RemoteException;

	/**
	 * 停止，开启磁卡检测
	 * @param enabled 是否开启
	 * @throws RemoteException 远程服务异常
	 */
	void setEnabled(boolean enabled) throws RemoteException;

	/**
	 * 下电
	 * @throws RemoteException 远程服务异常
	 */
	void powerOff() throws RemoteException;
}
