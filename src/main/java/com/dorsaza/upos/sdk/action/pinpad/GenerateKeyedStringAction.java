/*
 * Sends a type, a data string and a key string to the PinPad's queryKeyInfo and stores the
 * returned string in result. Missing inputs skip the call entirely, while a missing engine or
 * PinPad yields an empty string.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is to query key information from the pinPad module.
 */
public class GenerateKeyedStringAction extends Action {
    public String data;
    public String key;
    /**
     * A value of -1 is treated as unset and blocks the query.
     */
    public int type;

    public GenerateKeyedStringAction(int type, String data, String key) {
        this.data = data;
        this.key = key;
        this.type = type;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            // A null data or key, or a type of -1, returns before any service lookup. This leaves
            // result as it was, unlike the empty string set below.
            if (data == null ||
                    key == null ||
                    ((-1) == type)) {
                return;
            }

            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (deviceServiceEngine == null) {
                // An empty string marks that the service or its PinPad could not be reached.
                result = "";
                return;
            }

            PinPad pinPad = deviceServiceEngine.getPinPad();
            if (pinPad == null) {
                result = "";
                return;
            }

            result = pinPad.queryKeyInfo(type,data,key);
        } catch (RemoteException e) {
            // Only RemoteException is converted to CallServiceException; the input checks above
            // never throw.
            throw new CallServiceException();
        }
    }
}
