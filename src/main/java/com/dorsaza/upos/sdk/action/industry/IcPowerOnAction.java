/*
 * Powers on the industry card and copies its reset data into a caller-supplied buffer, leaving
 * true or false in the inherited result field. The reader and engine come from the shared
 * DeviceServiceAction singleton, so a reader must already be stored there. A missing reader,
 * engine or handler ends with false before the card is touched.
 */
package com.dorsaza.upos.sdk.action.industry;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IcPowerOnAction extends Action{

    public byte[] buffer;
    public CardSlotTypeEnum slotType;
    public IcPowerOnAction(byte[] buffer, CardSlotTypeEnum slotType){
        this.buffer = buffer;
        this.slotType = slotType;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            // A buffer that is null or shorter than four bytes is refused before any service
            // lookup.
            if(buffer==null||buffer.length<4){
                result = false;
                return;
            }
            IccCardReader reader = DeviceServiceAction.getInstance().getCardReader();
            if(reader==null){
                result = false;
                return;
            }
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if(engine==null){
                result = false;
                return;
            }
            IndustryCardHandler handler = engine.getIndustryCardHandler(reader);
            if(handler==null){
                result = false;
                return;
            }
            // With a 32-byte buffer only the first 32 of these 512 bytes are copied; with a
            // 600-byte buffer all 512 are copied and the remaining bytes stay as they were.
            byte[] resetData = new byte[512];
            boolean powerOnResult = handler.setPowerOn(resetData);
            if(!powerOnResult){
                result = false;
                return;
            }
            // copy as much of the reset data as fits into the caller's buffer
            System.arraycopy(resetData,0,buffer,0,resetData.length > buffer.length ? buffer.length : resetData.length);

            result = powerOnResult;

        }catch (RemoteException e){
            // The RemoteException is replaced by a CallServiceException that carries no cause.
            throw new CallServiceException();
        }
    }
}
