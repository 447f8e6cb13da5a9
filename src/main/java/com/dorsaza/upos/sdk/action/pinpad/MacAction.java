/*
 * Computes a MAC over macEntity's input with the pin pad's decryptWithKey, keyed by workKey's
 * check length and using macEntity's MAC mode and encryption type codes. The bytes are stored in
 * macEntity, and the check after the call turns their length into result.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.MacEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 MacAction
 * @描述 计算MAC的Action
 */
public class MacAction extends Action {
    public MacEntity	macEntity;

    public WorkKeyEntity	workKey;

    public MacAction(WorkKeyEntity workKey, MacEntity mac) {
        super();
        this.workKey = workKey;
        this.macEntity = mac;
    }

    @Override
    public void execute(String appLabel) throws CallServiceException {
        try {
            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceEngine) {
                // Returning here also skips the length check below, so result is left unset when
                // no engine or pin pad exists.
                return;
            }
            PinPad padBinder = deviceEngine.getPinPad();
            if (null == padBinder) {
                return;
            }
            byte[] mac = padBinder.decryptWithKey(workKey.getCheckLength(), macEntity.getMacMode().toInt(), macEntity
                            .getEncryptType().toInt(), macEntity.getInput());
            macEntity.setMac(mac);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
        // Only an 8- or 16-byte MAC counts as success (0); a null MAC or any other length gives 1.
        if (macEntity.getMac() != null && (macEntity.getMac().length == 8 || macEntity.getMac().length == 16)) {
            result = 0;
        } else {
            result = 1;
        }
    }
}
