/*
 * Binder interface with a single call, getDetectResult, which returns a string from another
 * process. The stub side checks incoming transactions and calls the implementation. The proxy side
 * writes the interface token, sends transaction 1 and reads back an exception marker and then the
 * string. asInterface returns the local object when the binder lives in the same process, and
 * otherwise wraps the binder in a proxy.
 */
package com.dradevex.detect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AntiFraudDetectService extends IInterface
{
  public abstract String getDetectResult() throws RemoteException;

  public static abstract class AntiFraudDetectStub extends Binder
    implements AntiFraudDetectService
  {
    public static AntiFraudDetectService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // This descriptor must match on both sides, because queryLocalInterface, enforceInterface
      // and writeInterfaceToken all compare it.
      IInterface localInterface = binder.queryLocalInterface("com.iqoo.secure.antifraud.thirdpart.IAntiFraudDetectService");
      if ((localInterface != null) && ((localInterface instanceof AntiFraudDetectService)))
        return (AntiFraudDetectService)localInterface;
      return new AntiFraudDetectProxy(binder);
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // calls in the user transaction range carry the interface token
      if ((code >= 1) && (code <= 16777215))
        data.enforceInterface("com.iqoo.secure.antifraud.thirdpart.IAntiFraudDetectService");
      switch (code)
      {
      // This equals IBinder.INTERFACE_TRANSACTION, which asks for the descriptor and is answered
      // without a token check.
      case 1598968902:
        reply.writeString("com.iqoo.secure.antifraud.thirdpart.IAntiFraudDetectService");
        return true;
      case 1:
        String result = getDetectResult();
        // The no-exception marker must be written before the result, because the proxy calls
        // readException before readString.
        reply.writeNoException();
        reply.writeString(result);
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    public static class AntiFraudDetectProxy
      implements AntiFraudDetectService
    {
      public IBinder remote;

      public AntiFraudDetectProxy(IBinder binder)
      {
        this.remote = binder;
      }

      public IBinder asBinder()
      {
        return this.remote;
      }

      public String getDetectResult()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.iqoo.secure.antifraud.thirdpart.IAntiFraudDetectService");
          // Flags 0 makes this a two-way call that waits for the reply parcel.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          // Both parcels return to the pool even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
