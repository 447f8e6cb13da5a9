/*
 * Forwards one int to the EMV handler's setIntParam after fetching the engine from the
 * DeviceServiceAction singleton and then its EMV handler. A missing engine or handler returns
 * without setting result, and the handler's reply is not kept. A RemoteException is rethrown as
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
 * Int型的action
 */
public class EmvIntParamAction extends Action {
    /**
     * This is sent unchanged, with no range check made here.
     */
    public int value;

    public EmvIntParamAction(int value) {
        this.value = value;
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

            handler.setIntParam(value);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

}
