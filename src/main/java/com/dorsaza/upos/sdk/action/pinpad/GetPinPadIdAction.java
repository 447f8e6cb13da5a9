/*
 * Asks the PinPad for a random number and stores it in result. If the engine or the PinPad is
 * missing, execute returns with result unchanged. Remote failures become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is to get a random number from the pinPad.
 */
public class GetPinPadIdAction extends Action {
    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                return;
            }

            PinPad pinPad = engine.getPinPad();
            if (pinPad == null) {
                return;
            }

            // result holds exactly what getRandomNumber returns; no conversion happens here.
            result = pinPad.getRandomNumber();
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
