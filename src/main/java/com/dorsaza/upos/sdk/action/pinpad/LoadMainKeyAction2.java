/*
 * Queries the PinPad for the length of the key at keyIndex with the given main key type and stores
 * it in result. It uses -1 when the engine or PinPad is missing.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.MainKeyTypeEnum;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is to get the key length for the given key index and main key type.
 * */
public class LoadMainKeyAction2 extends Action {
    /**
     * There is no constructor, so keyIndex and mainKeyType are assigned on the instance before
     * execute runs. keyIndex defaults to 0.
     */
    public int keyIndex;
    public MainKeyTypeEnum mainKeyType;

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

            // The enum is converted with toInt, so the service receives a plain int type code
            // alongside the index.
            result = pinPad.getKeyLength(keyIndex, mainKeyType.toInt());
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
