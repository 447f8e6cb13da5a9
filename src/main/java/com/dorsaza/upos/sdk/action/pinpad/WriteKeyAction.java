/*
 * Asks the PinPad to load the key named keyName at keyIndex. execute sets no result on any path. A
 * missing engine or PinPad returns silently, and a failed remote call surfaces as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is based on key name and index to load key to pinpad.
 * */
public class WriteKeyAction extends Action {
    /**
     * Passed unchanged to loadKey together with keyIndex; no null check is made here.
     */
    public String keyName;
    public int keyIndex;

    public WriteKeyAction(String keyName, int keyIndex) {
        this.keyName = keyName;
        this.keyIndex = keyIndex;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (deviceServiceEngine == null) {
                return;
            }

            PinPad pinPad = deviceServiceEngine.getPinPad();
            if (pinPad == null) {
                return;
            }

            // Nothing from this call is stored in result, so success is known only by the absence
            // of an exception.
            pinPad.loadKey(keyName, keyIndex);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
