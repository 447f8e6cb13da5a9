/*
 * Writes a DES key into the pin pad. desKey supplies the index, key bytes and key type, and the
 * return code of writeKeyData becomes result. If the engine or pin pad is unavailable, result is
 * -1 and no call is made. A RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.DesKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 DesKeyAction
 * @描述 写入DES密钥数据的Action
 */
public class DesKeyAction extends Action {

    public DesKeyEntity desKey;

    public DesKeyAction(DesKeyEntity desEntity) {
        super();
        this.desKey = desEntity;
    }

    @Override
    public void execute(String appLabel) throws CallServiceException {
        try {
            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceEngine) {
                result = -1;
                return;
            }
            PinPad padBinder = deviceEngine.getPinPad();
            if (null == padBinder) {
                result = -1;
                return;
            }
            result = padBinder.writeKeyData(desKey.getKeyIndex(), desKey.getKeyData(), desKey.getKeyType());
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
