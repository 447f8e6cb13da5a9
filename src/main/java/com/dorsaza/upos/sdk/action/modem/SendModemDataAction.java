/*
 * Passes the buffer given to the constructor to the modem driver's receive call and keeps that
 * call's return value in result.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class SendModemDataAction extends Action {

    public byte[] data;

    public SendModemDataAction(byte[] data) {
        this.data = data;
    }

    @Override
    public void execute(String key) throws CallServiceException {
        try {
            // data is forwarded exactly as stored, null included; only RemoteException is turned
            // into CallServiceException.
            result = DeviceServiceAction.getInstance().getEngine().getModemDriver().receive( data);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
