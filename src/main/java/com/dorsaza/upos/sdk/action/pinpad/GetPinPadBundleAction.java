/*
 * Fetches the PinPad's capabilities Bundle through the device service and exposes it as result.
 * When the engine, the PinPad or the returned bundle is null, execute returns without assigning
 * result.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is to Gets the PinPad Capabilities.
 */
public class GetPinPadBundleAction extends Action {
    @Override
    public void execute(String appName) throws CallServiceException {
        // Declared before the try block so the null check and the assignment can run after the
        // remote call completes.
        Bundle bundle;
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                return;
            }

            PinPad pinPad = engine.getPinPad();

            if (pinPad == null) {
                return;
            }

            bundle = pinPad.getCapabilities();
        } catch (RemoteException e) {
            // A failed remote call becomes CallServiceException, so no partial value reaches
            // result.
            throw new CallServiceException();
        }
        if (bundle == null) {
            return;
        }

        result = bundle;
    }
}
