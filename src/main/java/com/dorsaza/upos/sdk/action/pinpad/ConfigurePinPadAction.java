/*
 * Passes a caller-supplied Bundle of settings to the PinPad's setConfig and stores the returned
 * value in result. It uses -1 when the engine, the PinPad or the settings are missing.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.Bundle;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is Config PinPad.
 */
public class ConfigurePinPadAction extends Action {
    /**
     * Handed unchanged to setConfig. A null value makes execute report -1 without any remote call.
     */
    public Bundle params;

    public ConfigurePinPadAction(Bundle params) {
        this.params = params;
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
            if (pinPad == null || params == null) {
                result = -1;
                return;
            }

            result = pinPad.setConfig(params);
        } catch (Exception e) {
            throw new CallServiceException();
        }
    }
}
