/*
 * Takes an IntHolder carrying a key type and stores in result the boolean from the PinPad's
 * isKeyLoaded for that value. A null holder, engine or PinPad yields false, and a failed remote
 * call becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.IntHolder;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is to Increase the ksn of the given type.
 * */
public class IncreaseKsnAction extends Action {
    /**
     * Holder whose getValue is read and passed to isKeyLoaded; this class does not modify it.
     */
    public IntHolder ksnType;

    public IncreaseKsnAction(IntHolder ksnType) {
        this.ksnType = ksnType;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            // Checked first, so a null holder gives false without touching the device service.
            if(ksnType == null){
                result = false;
                return;
            }

            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                result = false;
                return;
            }

            PinPad pinPad = engine.getPinPad();
            if (pinPad == null) {
                result = false;
                return;
            }

            new StringBuilder().append("IncreaseKSNAction type:").append(ksnType.getValue());
            // The same getValue result is sent to isKeyLoaded, and its answer becomes the action's
            // boolean result.
            result = pinPad.isKeyLoaded(ksnType.getValue());
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
