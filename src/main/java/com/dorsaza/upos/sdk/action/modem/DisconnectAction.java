/*
 * Disconnects the modem through the shared engine's driver, leaving result untouched and
 * rethrowing a RemoteException as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class DisconnectAction extends Action {

    @Override
    public void execute(String key) throws CallServiceException {
        try {
            // Nothing is null-checked, so a missing engine or driver throws NullPointerException
            // instead.
            DeviceServiceAction.getInstance().getEngine().getModemDriver().disconnect();
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
