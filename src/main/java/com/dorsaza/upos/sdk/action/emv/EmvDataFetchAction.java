/*
 * Asks the EMV handler to fetch EMV data, passing the caller's byte array and the source converted
 * with toInt(), and stores the handler's return value in result. If the engine or handler is
 * missing, execute returns without touching result. A RemoteException is rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvDataSourceEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 获取应答内容
 */
public class EmvDataFetchAction extends Action {
    public byte[] data;
    /**
     * This must be non-null, because execute calls source.toInt() with no check.
     */
    public EmvDataSourceEnum source;

    public EmvDataFetchAction(byte[] data, EmvDataSourceEnum source) {
        this.data = data;
        this.source = source;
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

            this.result = handler.fetchEmvData(data, source.toInt());
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

}
