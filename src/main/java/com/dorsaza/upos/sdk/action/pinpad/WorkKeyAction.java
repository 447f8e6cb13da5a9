/*
 * Loads a work key into the pin pad via encryptWithKey, passing workKey's check length, key type
 * code, key bytes and key length, and stores the returned code in result. result is -1 when the
 * engine or pin pad is unavailable. A RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 WorkKeyAction
 * @描述 加载工作密钥的Action
 */
public class WorkKeyAction extends Action {
    public WorkKeyEntity	workKey;

    public WorkKeyAction(WorkKeyEntity keyEntity) {
        this.workKey = keyEntity;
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
            result = padBinder.encryptWithKey(workKey.getCheckLength(), workKey.getKeyType().toInt(), workKey
                            .getKeyBytes(), workKey.getKeyLength());
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
