/*
 * Reads the industry card's type from the handler for the reader stored in DeviceServiceAction and
 * places that string in the inherited result field. A missing reader, engine or handler yields an
 * empty string rather than null, so those three cases all look alike to a caller.
 */
package com.dorsaza.upos.sdk.action.industry;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IndustryGetCardTypeAction  extends Action{

    public final String actionName = "IndustryGetCardTypeAction";

    public IndustryGetCardTypeAction(){

    }

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            IccCardReader reader = DeviceServiceAction.getInstance().getCardReader();
            if(reader==null){
                result = "";
                return;
            }
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if(engine==null){
                result = "";
                return;
            }
            IndustryCardHandler handler = engine.getIndustryCardHandler(reader);
            if(handler==null){
                result = "";
                return;
            }

            // The handler's string is stored as returned, with no null or empty check.
            String cardType = handler.getCardType();

            result = cardType;

        }catch (RemoteException e){
            throw new CallServiceException();
        }
    }
}
