/*
 * Opens the cash box through the device service engine's CashBoxDriver and reports the outcome to
 * an OnCashBoxListenerImpl. execute looks up the engine, then the driver, and hands the listener
 * to openCashBox. If either lookup yields null, execute reports -1 to the listener itself and
 * returns without calling the driver.
 */
package com.dorsaza.upos.sdk.action.cashbox;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class OpenCashBoxAction extends Action {
    /**
     * May be null. Each local -1 report checks it first, but a null listener is still passed on to
     * openCashBox.
     */
    public OnCashBoxListenerImpl listener;

    public OpenCashBoxAction(OnCashBoxListenerImpl l) {
        listener = l;
    }
    @Override
    public void execute(String param) throws CallServiceException {
        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if(deviceService == null){
                if(listener !=null)
                {
                    listener.onOpenResult(-1);
                }
                return;
            }
            CashBoxDriver cashBox = deviceService.getCashBoxDriver();
            if(cashBox == null){
                if(listener !=null)
                {
                    listener.onOpenResult(-1);
                }
                return;
            }
            cashBox.openCashBox(listener);
        } catch (RemoteException e) {
            // A RemoteException is printed and reported as result -1 to the listener, if one was
            // given, so execute returns normally to the caller.
            e.printStackTrace();
            if(listener !=null)
            {
                try {
                    // The -1 report can itself throw RemoteException; that second failure is
                    // swallowed so execute still ends normally.
                    listener.onOpenResult(-1);
                } catch (RemoteException ignored) {
                }
            }
        }
    }
}
