/*
 * Runs one block operation on an M0 card. The operation type, address, data and transBlockNo given
 * at construction go to operateBlock on the M0 handler for the reader stored in
 * DeviceServiceAction. It mirrors M1OperateAction but uses the m0 OperateTypeEnum and
 * getM0CardHandler. The handler's code becomes the inherited result, or -1 if the reader, engine
 * or handler is missing.
 */
package com.dorsaza.upos.sdk.action.mifareultralight;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.m0.OperateTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.mifareultralight.M0CardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class M0OperateAction extends Action{

    /**
     * These public fields are read only when execute runs. A null operateType throws only after
     * the handler has been found.
     */
    public OperateTypeEnum operateType;
    public int address;
    public byte[] data;
    public int transBlockNo;

    /**
     * The constructor takes transBlockNo before data, but operateBlock takes data before transBlockNo.
     */
    public M0OperateAction(OperateTypeEnum operateType, int address, int transBlockNo, byte[] data){
        this.operateType = operateType;
        this.address = address;
        this.transBlockNo = transBlockNo;
        this.data = data;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            IccCardReader reader = DeviceServiceAction.getInstance().getCardReader();
            if(reader==null){
                result = -1;
                return;
            }
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if(engine==null){
                result = -1;
                return;
            }
            M0CardHandler handler = engine.getM0CardHandler(reader);
            if(handler==null){
                result = -1;
                return;
            }
            // operateType is passed as its toInt() code, together with the stored address, data
            // and transBlockNo.
            result = handler.operateBlock(operateType.toInt(), address, data, transBlockNo);
        }catch (RemoteException e){
            // A RemoteException becomes a CallServiceException with no cause.
            throw new CallServiceException();
        }
    }
}
