/*
 * Queries the EMV module's working status and stores it in the inherited result field. A missing
 * engine or EMV handler sets result to -1 instead of throwing. A RemoteException from the query
 * becomes CallServiceException and leaves result holding whatever it held before.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * <code>获取EMV模块工作状态</code>
 */

public class GetEmvStatusAction extends Action {

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if(deviceService == null){
                result =  -1;
                return;
            }
            EmvHandler emvHandler = deviceService.getEmvHandler();
            if(emvHandler == null){
                result = -1;
                return;
            }

            result = emvHandler.getEmvStatus();
        }catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
