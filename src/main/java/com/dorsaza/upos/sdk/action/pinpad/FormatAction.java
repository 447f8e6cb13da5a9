/*
 * Asks the pin pad to format itself and stores the boolean it returns in result. result is also
 * false when the engine or pin pad cannot be obtained, so false covers both a refused format and a
 * missing device. A RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 FormatAction
 * @描述 格式化密码键盘
 */
public class FormatAction extends Action {

    public FormatAction() {
        super();
    }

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
            result = padBinder.format();
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
