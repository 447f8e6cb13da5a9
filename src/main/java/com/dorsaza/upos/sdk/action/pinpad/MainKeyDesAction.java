/*
 * Encrypts or decrypts desEntity's input with the main key at mainKey's index, using the pin pad's
 * calculateCryptogram. The last argument of that call is 0 for ENC and 1 for DEC. The output is
 * stored in desEntity, whose key index field then holds the output length. result is 0 when an
 * output came back, and 1 when it is null or when the engine or pin pad is missing. A
 * RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.MainKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 MainKeyDesAction
 * @描述 使用主密钥加解密数据的Action
 */
public class MainKeyDesAction extends Action {

    public MainKeyEntity	mainKey;

    public DesEntity	desEntity;

    public DesActionEnum mode;

    public MainKeyDesAction(MainKeyEntity mainKey, DesEntity desEntity, DesActionEnum mode) {
        super();
        this.desEntity = desEntity;
        this.mode = mode;
        this.mainKey = mainKey;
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
            // A null mode makes this switch throw NullPointerException.
            switch (mode) {
                case ENC:
                    desEntity.setOutput(padBinder.calculateCryptogram(mainKey.getKeyIndex(), desEntity.getInput(),
                            desEntity.getInputLen(), desEntity.getEncryptType().toInt(), 0));
                    // The check reads the output just set. A null return from the pin pad
                    // therefore gives result 1 and leaves desEntity's key index untouched.
                    if (null == desEntity.getOutput()) {
                        result = 1;
                    } else {
                        desEntity.setKeyIndex(desEntity.getOutput().length);
                        result = 0;
                    }
                    break;
                case DEC:
                    desEntity.setOutput(padBinder.calculateCryptogram(mainKey.getKeyIndex(), desEntity.getInput(),
                            desEntity.getInputLen(), desEntity.getEncryptType().toInt(), 1));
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
