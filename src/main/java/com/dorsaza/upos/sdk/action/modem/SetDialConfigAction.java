/*
 * Hands the Bundle supplied at construction to the modem driver's setConfig. result is not
 * updated.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class SetDialConfigAction extends Action {

    public Bundle params;

    public SetDialConfigAction(Bundle params) {
       this.params = params;
    }

    @Override
    public void execute(String key) throws CallServiceException {
        try {
            // Engine and driver are not null-checked, and a RemoteException from setConfig is
            // rethrown as a new CallServiceException that does not carry the original.
            DeviceServiceAction.getInstance().getEngine().getModemDriver().setConfig(params);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
