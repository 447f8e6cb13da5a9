/*
 * Requests a financial card number from the device service engine asynchronously. execute wraps
 * the caller's OnFinancialCardNoListener in a binder stub, hands it with params to the engine, and
 * stores the engine's immediate return code in result. The card data arrives later through the
 * stub's onResult, which relays retCode and bundle to the caller's listener. Without an engine,
 * result is -1 and the listener is told -1 at once.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.OnFinancialCardNoListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnGetFinancialCardNoListener;

public class GetFinancialCardNoAction extends Action {
    /**
     * Request bundle forwarded as is to engine.getFinancialCardNo; set it before execute.
     */
    public Bundle params;
    public OnFinancialCardNoListener listener;

    /**
     * Binder callback the engine invokes; it only relays to the wrapped listener, so results are
     * dropped when that listener is null.
     */
    public class OnCardNoListenerImpl extends OnGetFinancialCardNoListener.Stub {
        public OnFinancialCardNoListener listener;

        public OnCardNoListenerImpl(OnFinancialCardNoListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(int retCode, Bundle resultData) throws RemoteException {
            new StringBuilder().append("onGetCardNoResult retCode：").append(retCode);
            if (this.listener != null) {
                this.listener.onFinancialCardNo(retCode, resultData);
            }
        }
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        OnCardNoListenerImpl wrapperListener = new OnCardNoListenerImpl(listener);
        int retCode;
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            // -1 is both the stored result and the code given to the listener when no engine
            // exists.
            retCode = -1;
            if (engine != null) {
                retCode = engine.getFinancialCardNo(wrapperListener, params);
            } else {
                // Called directly on the local stub, so the listener runs synchronously on the
                // caller's thread with a null bundle before execute returns.
                wrapperListener.onResult(retCode, null);
            }
            result = retCode;
        } catch (RemoteException e) {
            throw new CallServiceException();

        }
    }
}
