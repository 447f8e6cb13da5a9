/*
 * Reads data for a work key from the pin pad with getKeyData, using workKey's check length and key
 * type code, and stores whatever comes back in result. When the engine or pin pad is missing it
 * returns without touching result, so a value from an earlier execute would remain. A
 * RemoteException becomes CallServiceException.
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
 * @名字 WorkKeyCheckAction
 * @描述 读取工作密钥数据的Action
 */
public class WorkKeyCheckAction extends Action {
    public WorkKeyEntity	workKey;

    public WorkKeyCheckAction(WorkKeyEntity workKey) {
        this.workKey = workKey;
    }

    @Override
    public void execute(String appLabel) throws CallServiceException {
        try {
            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceEngine) {
                return;
            }
            PinPad padBinder = deviceEngine.getPinPad();
            if (null == padBinder) {
                return;
            }
            result = padBinder.getKeyData(workKey.getCheckLength(), workKey.getKeyType().toInt());
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
