/*
 * Runs a DES operation on the data held in desEntity, keyed by desKey's index, through the pin
 * pad's computeMac call. mode chooses the last argument: 0 for ENC and 1 for DEC. The output is
 * written back into desEntity. result becomes 0 when an output came back, and 1 when it did not or
 * when the engine or pin pad is missing. A RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.DesKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 DesCryptAction
 * @描述 DES加解密数据Action
 */
public class DesCryptAction extends Action {
    public DesKeyEntity desKey;

    public DesEntity desEntity;

    public DesActionEnum mode;

    public DesCryptAction(DesKeyEntity desKeyEntity, DesEntity desEntity, DesActionEnum mode) {
        super();
        this.desEntity = desEntity;
        this.mode = mode;
        this.desKey = desKeyEntity;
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
            byte[] out;
            // A null mode makes this switch throw NullPointerException.
            switch (mode) {
                case ENC:
                    out = padBinder.computeMac(desKey.getKeyIndex(), desEntity.getInput(), desEntity.getInputLen(),
                            desEntity.getEncryptType().toInt(), 0);
                    desEntity.setOutput(out);
                    if (null == desEntity.getOutput()) {
                        result = 1;
                    } else {
                        // desEntity's key index field receives the output length, for example 8
                        // for an 8-byte result.
                        desEntity.setKeyIndex(desEntity.getOutput().length);
                        result = 0;
                    }
                    break;
                case DEC:
                    out = padBinder.computeMac(desKey.getKeyIndex(), desEntity.getInput(), desEntity.getInputLen(),
                            desEntity.getEncryptType().toInt(), 1);
                    desEntity.setOutput(out);
                    if (null == desEntity.getOutput()) {
                        result = 1;
                    } else {
                        desEntity.setKeyIndex(desEntity.getOutput().length);
                        result = 0;
                    }
                    break;
                default:
                    break;
            }
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

}
