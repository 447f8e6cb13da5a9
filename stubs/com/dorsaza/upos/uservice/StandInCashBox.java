package com.dorsaza.upos.uservice;

import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxListener;

/**
 * Stand-in for the terminal's cash drawer (a host device): each open kicks the drawer, counted in
 * {@link #getOpenCount}, and answers 0.
 */
public class StandInCashBox extends CashBoxDriver.Stub {

    private int opened;

    public synchronized int getOpenCount() {
        return opened;
    }

    @Override
    public void openCashBox(CashBoxListener listener) throws RemoteException {
        synchronized (this) {
            opened++;
        }
        listener.onOpenResult(0);
    }
}
