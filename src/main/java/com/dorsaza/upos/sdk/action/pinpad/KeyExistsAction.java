/*
 * Asks the pin pad whether the key at keyIndex is valid and stores the boolean answer in result;
 * result is also false when the engine or pin pad is missing. No constructor takes the index, so
 * keyIndex must be set before execute, or it stays 0.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 KeyExistsAction
 * @描述 检查密钥是否有效的Action
 */
public class KeyExistsAction extends Action {
    public int	keyIndex;

    @Override
    public void execute(String appLabel) throws CallServiceException {
        try {
            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceEngine) {
                result = false;
                return;
            }
            PinPad padBinder = deviceEngine.getPinPad();
            if (null == padBinder) {
                result = false;
                return;
            }
            result = padBinder.isKeyValid(keyIndex);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

}
