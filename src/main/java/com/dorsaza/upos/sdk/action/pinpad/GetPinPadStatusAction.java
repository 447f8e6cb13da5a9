/*
 * Stores the PinPad's key count in result, or -1 when the service engine or its PinPad is
 * unavailable. Remote failures are rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is to get the key count of the pinPad.
 */
public class GetPinPadStatusAction extends Action {
    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                // The same -1 is used for both the missing-engine and the missing-PinPad case, so
                // callers cannot tell them apart.
                result = -1;
                return;
            }

            PinPad pinPad = engine.getPinPad();
            if (pinPad == null) {
                result = -1;
                return;
            }

            result = pinPad.getKeyCount();
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
