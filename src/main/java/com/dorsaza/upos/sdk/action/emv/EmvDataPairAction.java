/*
 * Hands two byte arrays to the EMV handler's setDataPair and keeps its return value in result. If
 * the engine or the EMV handler cannot be obtained, result is -1 instead and nothing is sent.
 * Neither array is checked or copied here. A RemoteException becomes a CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 应答内容
 */
public class EmvDataPairAction extends Action {
    public byte[] first;
    public byte[] second;

    public EmvDataPairAction(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance()
                    .getEngine();
            if (engine == null) {
                result = -1;
                return;
            }
            EmvHandler handler = engine.getEmvHandler();
            if (handler == null) {
                result = -1;
                return;
            }
            this.result = handler.setDataPair(first, second);

        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
