/*
 * Sends a single integer setting to the pin pad through selectKey. Nothing is stored in result,
 * and a missing engine or pin pad is skipped silently, so the caller cannot tell whether the call
 * happened. A RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 IntSettingAction
 * @描述 向密码键盘下发整型设置的Action
 */
public class IntSettingAction extends Action {
    public int	setting;

    public IntSettingAction(int setting) {
        this.setting = setting;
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
            padBinder.selectKey(setting);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

}
