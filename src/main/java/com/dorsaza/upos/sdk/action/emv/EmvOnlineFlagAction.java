/*
 * Sends one boolean to the EMV handler's setOnlineFlag after looking up the engine through the
 * DeviceServiceAction singleton and then its EMV handler. If either lookup yields null, execute
 * returns quietly with result untouched. A RemoteException from the call is rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * EMV 在线标志
 */
public class EmvOnlineFlagAction extends Action {
    public boolean flag;

    public EmvOnlineFlagAction(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance()
                    .getEngine();
            if (engine == null) {
                return;
            }
            EmvHandler handler = engine.getEmvHandler();
            if (handler == null) {
                return;
            }

            handler.setOnlineFlag(flag);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

}
