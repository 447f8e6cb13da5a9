/*
 * Loads a main key into the pin pad using mainKey's index, key data and key type. keyIndex chooses
 * the call: if it is left at -1, as by the two-argument constructor, calculateMac is used; any
 * other value is passed as an extra argument to decryptData. The return code of either call goes
 * into result, which is -1 when the engine or pin pad is missing.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.MainKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 LoadMainKeyAction
 * @描述 加载主密钥的Action
 */
public class LoadMainKeyAction extends Action {
    public MainKeyEntity	mainKey;

    /**
     * Passed through unchanged as the last argument of whichever call is made.
     */
    public boolean	flag;

    /**
     * -1 is a sentinel, so passing -1 to the three-argument constructor behaves like the
     * two-argument one.
     */
    public int	keyIndex = -1;

    public LoadMainKeyAction(MainKeyEntity mainKey, int keyIndex, boolean flag) {
        this(mainKey, flag);
        this.keyIndex = keyIndex;
    }

    public LoadMainKeyAction(MainKeyEntity mainKey, boolean flag) {
        super();
        this.mainKey = mainKey;
        this.flag = flag;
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
            if (keyIndex == -1) {
                result = padBinder.calculateMac(mainKey.getKeyIndex(), mainKey.getKeyData(), mainKey.getKeyType(),
                        flag);
            } else {
                result = padBinder.decryptData(mainKey.getKeyIndex(), mainKey.getKeyData(), mainKey.getKeyType(),
                        keyIndex, flag);
            }
        } catch (RemoteException e) {
        	throw new CallServiceException();
        }
    }

}
