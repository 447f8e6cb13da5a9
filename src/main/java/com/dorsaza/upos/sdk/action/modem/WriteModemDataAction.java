/*
 * Sends the constructor's buffer through the modem driver's send call and stores the returned
 * value in result.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class WriteModemDataAction extends Action {

    public byte[] data;

    public WriteModemDataAction(byte[] data) {
        this.data = data;
    }

    @Override
    public void execute(String key) throws CallServiceException {
        try {
            // A missing engine or driver throws NullPointerException; only RemoteException becomes
            // CallServiceException.
            result = DeviceServiceAction.getInstance().getEngine().getModemDriver().send( data);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
