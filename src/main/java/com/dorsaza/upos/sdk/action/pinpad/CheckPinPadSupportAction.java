/*
 * Reports through the inherited result field whether the device service's PinPad says it is ready.
 * It reports false when either the service engine or its PinPad cannot be obtained.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is to check whether PinPad is ready or not.
 *
 */
public class CheckPinPadSupportAction extends Action {
    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            // Both missing-service cases give the same false, so a caller cannot tell "not ready"
            // apart from "not reachable".
            if (engine == null) {
                result = false;
                return;
            }

            PinPad pinPad = engine.getPinPad();
            if (pinPad == null) {
                result = false;
                return;
            }

            result = pinPad.isPinPadReady();
        } catch (RemoteException e) {
            // A failed remote call is rethrown as CallServiceException rather than turned into a
            // boolean.
            throw new CallServiceException();
        }
    }
}
