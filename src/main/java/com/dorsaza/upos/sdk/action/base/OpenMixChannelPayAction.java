/*
 * Opens a mixed-channel payment. execute wraps the caller's OnMixPayResultListenerWrapper in a
 * binder stub, hands it with params to engine.openMixChannelPay and stores the immediate return
 * code in result. The payment outcome arrives later through the stub's onResult. With no engine,
 * result is -1 and the listener is called at once with -1 and a null bundle.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.OnMixPayResultListenerWrapper;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnMixPayResultListener;

public class OpenMixChannelPayAction extends Action {
    public Bundle params;
    public OnMixPayResultListenerWrapper listener;

    /**
     * Binder stub invoked by the engine; relays retCode and the result bundle unchanged, and skips
     * the relay when no listener was given.
     */
    public class OnMixPayResultImpl extends OnMixPayResultListener.Stub {
        public OnMixPayResultListenerWrapper listener;

        public OnMixPayResultImpl(OnMixPayResultListenerWrapper listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(int retCode, Bundle resultData) throws RemoteException {
            if (listener != null) {
                new StringBuilder().append("OpenMixChannelPayAction retCode:").append(retCode).append("  ")
                        .append(resultData == null || resultData.isEmpty());
                this.listener.onMixPayResult(retCode, resultData);
            }
        }
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        OnMixPayResultImpl wrapperListener = new OnMixPayResultImpl(listener);
        int retCode;
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            // -1 is both the stored result and the code given to the listener when no engine
            // exists.
            retCode = -1;
            if (engine != null) {
                retCode = engine.openMixChannelPay(params, wrapperListener);
            } else {
                // Invoked locally, so the listener runs synchronously on the caller's thread
                // before result is set.
                wrapperListener.onResult(retCode, null);
            }
            result = retCode;
        } catch (RemoteException e) {
            throw new CallServiceException();

        }
    }
}
