/*
 * Defines the binder interface for an ID card reader service: start a card search that reports to
 * an OnSearchIdCardListener, stop it, and exchange an APDU. Stub receives transactions on the
 * service side, decodes arguments by transaction code and calls the implementation. Proxy encodes
 * the same arguments in the same order on the client side. A transmitApdu round trip sends an
 * IdAPDUCmd and copies the returned response buffer back into the caller's object. Default does
 * nothing and returns 0.
 */
package com.dorsaza.upos.uapi.device.reader.id;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IdCardReader extends IInterface {
	public static abstract class Stub extends Binder implements IdCardReader {
		private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.id.IdCardReader";

		/**
		 * These codes are the contract between Proxy and Stub; renumbering one side alone routes
		 * calls to the wrong method.
		 */
		static final int TRANSACTION_searchCard = 1;
		static final int TRANSACTION_stopSearch = 2;
		static final int TRANSACTION_transmitApdu = 3;

		public Stub() {
			// attachInterface registers this object under DESCRIPTOR, so a same-process
			// queryLocalInterface returns it directly instead of going through a proxy.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			
			// Answers the framework's descriptor query with the interface name.
			case INTERFACE_TRANSACTION:
        		reply.writeString(DESCRIPTOR);
        		return true;
        		
			case TRANSACTION_searchCard: {
				// Checks the token the proxy wrote with writeInterfaceToken, so parcels built for
				// another interface are rejected.
				data.enforceInterface(DESCRIPTOR);
				// The listener arrives as a binder and is wrapped into a local object or a proxy;
				// a null binder yields a null listener.
				OnSearchIdCardListener _arg0 = OnSearchIdCardListener.Stub.asInterface(data.readStrongBinder());
				int _arg1 = data.readInt();
				int _result = this.searchCard(_arg0, _arg1);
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
			
			case TRANSACTION_transmitApdu: {
					data.enforceInterface(DESCRIPTOR);
					IdAPDUCmd _arg0;
					// A leading int tells whether a command follows: 0 means null, any other value
					// means the parcelable's fields come next.
					if (0 != data.readInt())
					{
						_arg0 = (IdAPDUCmd) IdAPDUCmd.CREATOR.createFromParcel(data);
				    } else {
						_arg0 = null;
					}
						
					int _result = this.transmitApdu(_arg0);
					
					reply.writeNoException();
					reply.writeInt(_result);
					// The command is written back after the result int, so the caller can read the
					// response bytes the implementation placed in it.
					if (null != _arg0) {
						reply.writeInt(1);
						_arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				    } else {
						reply.writeInt(0);
					}
					return true;
			}
			}
			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements IdCardReader {
			public IBinder remote;

			public IBinder asBinder() {
				return this.remote;
			}

			public int searchCard(OnSearchIdCardListener listener, int timeout) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null binder, which the stub turns back into
					// null.
					data.writeStrongBinder((IBinder) (null != listener ? listener.asBinder() : null));
					data.writeInt(timeout);
					this.remote.transact(Stub.TRANSACTION_searchCard, data, reply, 0);
					reply.readException();
					_result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public void stopSearch() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					this.remote.transact(Stub.TRANSACTION_stopSearch, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			public int transmitApdu(IdAPDUCmd cmd) throws RemoteException {
				int _result = -1;

				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					  _data.writeInterfaceToken(DESCRIPTOR);
					  if (null != cmd) {
						    _data.writeInt(1);
					        cmd.writeToParcel(_data, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					    } else {
					    	_data.writeInt(0);
					    }
					    
					    this.remote.transact(Stub.TRANSACTION_transmitApdu, _data, _reply, 0);
					    _reply.readException();
					    _result = _reply.readInt();
					    
					    // The reply must be read in the order the stub wrote it: result int, then
					    // null flag, then the command, whose response goes back into the caller's.
					    if (0 != (_reply.readInt())) {
					  	    IdAPDUCmd answer = IdAPDUCmd.CREATOR.createFromParcel(_reply);
					  	    // Only the response buffer is copied back; the caller's cla, ins, p1,
					  	    // p2 and data stay as they were. cmd.response.length bytes are copied,
					  	    // 256 for both sides.
					  	    System.arraycopy(answer.response, 0, cmd.response, 0, cmd.response.length);
						  }
					} finally {
						  _reply.recycle();
						  _data.recycle();
					}

					return _result;
		     }
	    }
   }

	/**
	 * Does nothing and returns 0 from every method; asBinder returns null.
	 */
	public static class Default implements IdCardReader {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public int searchCard(OnSearchIdCardListener listener, int timeout) throws RemoteException {
			return 0;
		}

		@Override
		public void stopSearch() throws RemoteException {}

		@Override
		public int transmitApdu(IdAPDUCmd cmd) throws RemoteException {
			return 0;
		}
	}

	int searchCard(OnSearchIdCardListener listener, int timeout) throws RemoteException;

	void stopSearch() throws RemoteException;

	int transmitApdu(IdAPDUCmd cmd) throws RemoteException;
}
