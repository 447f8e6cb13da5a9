/*
 * Fetches the contactless error code string from the EMV handler into the inherited result. When
 * the engine or handler is missing, result is set to an empty string. A RemoteException becomes
 * CallServiceException without touching result, so any earlier value stays.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * <code>获取非接错误代码</code>
 */

public class GetRfErrorCodeAction extends Action{

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if(deviceService == null){
                result =  "";
                return;
            }

            EmvHandler emvHandler = deviceService.getEmvHandler();
            if(emvHandler == null){
                result = "";
                return;
            }

            result =  emvHandler.getRfErrorCode();
            new StringBuilder().append("getRFErroeCodeAction codeResult").append(result);
        }catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
