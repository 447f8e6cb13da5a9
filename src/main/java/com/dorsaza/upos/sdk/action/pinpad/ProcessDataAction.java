/*
 * Passes a byte array to the PinPad's verifyPlainPin and stores the returned value in result. It
 * uses -1 when the engine or PinPad is missing, and remote failures become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is to verify plain PIN data.
 */
public class ProcessDataAction extends Action {
    /**
     * Sent as-is to verifyPlainPin; this class performs no null or length check on it.
     */
    public byte[] dataBytes;

    public ProcessDataAction(byte[] dataBytes) {
        this.dataBytes = dataBytes;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (deviceServiceEngine == null) {
                result = -1;
                return;
            }

            PinPad pinPad = deviceServiceEngine.getPinPad();
            if (pinPad == null) {
                result = -1;
                return;
            }

            // Unlike the -1 set for a missing service, this value comes from the PinPad itself.
            result = pinPad.verifyPlainPin(dataBytes);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
