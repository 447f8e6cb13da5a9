/*
 * Relays the cash box service's open result from this binder callback to the wrapped
 * CashBoxListener; the wrapped listener must be non-null, because onOpenResult calls it unguarded.
 */
package com.dorsaza.upos.sdk.action.cashbox;

import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.cashbox.CashBoxListener;

public class OnCashBoxListenerImpl extends CashBoxListener.Stub{

    public CashBoxListener listener;

    public OnCashBoxListenerImpl(CashBoxListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpenResult(int result) throws RemoteException {
        new StringBuilder().append("onOpenResult retCode:").append(result);
        listener.onOpenResult(result);
    }
}
