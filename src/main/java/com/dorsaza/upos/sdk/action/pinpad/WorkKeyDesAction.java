/*
 * Encrypts desEntity's input with a work key through the pin pad's exchangeData, which fills a
 * caller-supplied 16-byte buffer and returns a status code. The buffer becomes desEntity's output
 * only on status 0; result is then 0, and desEntity's key index is set to 16. result is 1 when no
 * output is present or when the engine or pin pad is missing.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 WorkKeyDesAction
 * @描述 使用工作密钥加密数据的Action
 */
public class WorkKeyDesAction extends Action {
    public DesEntity	desEntity;

    public WorkKeyEntity	workKey;

    public WorkKeyDesAction(WorkKeyEntity workKey, DesEntity desEntity) {
        this.workKey = workKey;
        this.desEntity = desEntity;
    }

    @Override
    public void execute(String appLabel) throws CallServiceException {
        try {
            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceEngine) {
                result = 1;
                return;
            }
            PinPad padBinder = deviceEngine.getPinPad();
            if (null == padBinder) {
                result = 1;
                return;
            }
            // exchangeData writes into this fixed 16-byte array, so the stored output is always 16
            // bytes, whatever the input length.
            byte[] out = new byte[16];
            int ret = padBinder.exchangeData(workKey.getCheckLength(), workKey.getKeyType().toInt(), desEntity.getInput(),
                            desEntity.getInputLen(), desEntity.getEncryptType().toInt(), out);
            // On a non-zero status, desEntity's output keeps whatever it held before this call.
            if (ret == 0)
                desEntity.setOutput(out);
            if (null == desEntity.getOutput()) {
                result = 1;
            } else {
                desEntity.setKeyIndex(16);
                result = 0;
            }
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("desencbywkey").append(" mRet:").append(result);
    }
}
