/*
 * Stores the modem driver's isConnected answer in result. A RemoteException becomes
 * CallServiceException, and a missing engine or driver throws NullPointerException because neither
 * is checked.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class IsConnectedAction extends Action {

    @Override
    public void execute(String key) throws CallServiceException {
        try {
            result = DeviceServiceAction.getInstance().getEngine().getModemDriver().isConnected();
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
