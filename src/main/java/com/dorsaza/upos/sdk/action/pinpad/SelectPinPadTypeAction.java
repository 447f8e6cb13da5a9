/*
 * Converts a PinPadTypeEnum to its int code and stores the PinPad's getKeyStatus result for that
 * code in result. It uses -1 when the service engine or PinPad is absent, and remote failures
 * become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is to get the key status of the PinPad for the given PinPadTypeEnum.
 */
public class SelectPinPadTypeAction extends Action {
    /**
     * Read only at execute time, where toInt turns it into the int code the service expects.
     */
    public PinPadTypeEnum pinPadType;

    public SelectPinPadTypeAction(PinPadTypeEnum pinPadType){
        this.pinPadType = pinPadType;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                result = -1;
                return;
            }

            PinPad pinPad = engine.getPinPad();
            if (pinPad == null) {
                result = -1;
                return;
            }

            // The enum is converted only after both service lookups succeed, so a missing service
            // gives -1 without reading it.
            result = pinPad.getKeyStatus(pinPadType.toInt());
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
