/*
 * Decodes a Base64 string and passes the bytes, with a key index, to the pin pad's transformBlock,
 * storing its answer in result. When the engine or pin pad is unavailable it returns without
 * setting result. A RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;
import android.util.Base64;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 Base64Action
 * @描述 解析Base64字符串并交给密码键盘处理
 */
public class Base64Action extends Action {

    public String base64Data;

    public int keyIndex;

    public Base64Action(String base64Data, int keyIndex) {
        super();
        this.base64Data = base64Data;
        this.keyIndex = keyIndex;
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
            // Base64.decode throws IllegalArgumentException on malformed input; it is not caught
            // here and reaches the caller.
            byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
            result = padBinder.transformBlock(data, keyIndex);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
