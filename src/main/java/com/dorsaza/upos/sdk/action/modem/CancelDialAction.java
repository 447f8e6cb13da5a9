/*
 * Resets the modem driver through the shared engine. result is not set, and a RemoteException is
 * rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class CancelDialAction extends Action {


    @Override
    public void execute(String key) throws CallServiceException {
        try {
            // Neither engine nor driver is null-checked, so their absence throws
            // NullPointerException, which this catch does not cover.
            DeviceServiceAction.getInstance().getEngine().getModemDriver().reset();
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
