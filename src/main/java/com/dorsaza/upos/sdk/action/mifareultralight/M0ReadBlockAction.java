/*
 * Reads one M0 block through the M0 handler for the reader stored in DeviceServiceAction, passing
 * the block number and data array of an m0 BlockEntity. The handler's return code becomes the
 * inherited result, and -1 marks a missing reader, engine or handler.
 */
package com.dorsaza.upos.sdk.action.mifareultralight;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.m0.BlockEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.mifareultralight.M0CardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class M0ReadBlockAction extends Action{

    public BlockEntity block;
    public M0ReadBlockAction(BlockEntity block){
        this.block = block;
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
           // block.getData() is passed directly, with no copy made here; block must not be null.
           result = handler.readBlock(block.getBlockNo(), block.getData());
       }catch (RemoteException e){
           // Remote failures become a CallServiceException without a cause.
           throw new CallServiceException();
       }
    }
}
