package com.dorsaza.anypay.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the master-control payment app's pay service (AIDL, action com.dorsaza.AnyPayReCall,
 * a host app; in-process binders only). {@link StandIn} is the service: it takes no payment, so every
 * transaction answers unpaid (resultCode "-1", transData.resCode "FF"), returned and told to the
 * registered listeners.
 */
public interface PayHelperReCall extends IInterface {

    void registerListener(IOnTransProcessListener listener) throws RemoteException;

    void unregisterListener(IOnTransProcessListener listener) throws RemoteException;

    String doTrans(String appName, String transId, String transData) throws RemoteException;

    abstract class Stub extends Binder implements PayHelperReCall {
        private static final String DESCRIPTOR = "com.dorsaza.anypay.service.aidl.PayHelperReCall";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, where a generated AIDL stub would wrap it
         * in a proxy.
         */
        public static PayHelperReCall asInterface(IBinder obj) {
            return obj == null ? null : (PayHelperReCall) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class StandIn extends Stub {
        private final List<IOnTransProcessListener> listeners = new ArrayList<>();

        @Override
        public synchronized void registerListener(IOnTransProcessListener listener) {
            listeners.add(listener);
        }

        @Override
        public synchronized void unregisterListener(IOnTransProcessListener listener) {
            listeners.remove(listener);
        }

        @Override
        public String doTrans(String appName, String transId, String transData) throws RemoteException {
            JSONObject result = new JSONObject();
            try {
                result.put("appName", appName);
                result.put("transId", transId);
                result.put("resultCode", "-1");
                result.put("resultMsg", "unpaid");
                result.put("transData", new JSONObject().put("resCode", "FF").put("resDesc", "unpaid"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            List<IOnTransProcessListener> told;
            synchronized (this) {
                told = new ArrayList<>(listeners);
            }
            // Listeners run on the caller's thread before doTrans returns, unlike callbacks from a
            // service in another process, which arrive on one of the app's binder threads.
            for (IOnTransProcessListener listener : told) {
                listener.onProcess(result.toString());
            }
            return result.toString();
        }
    }
}
