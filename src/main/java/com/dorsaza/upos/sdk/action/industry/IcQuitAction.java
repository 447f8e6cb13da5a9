/*
 * Ends an industry card session by calling quit on the handler for the stored reader and then
 * clearing the reader in DeviceServiceAction. After that, the other actions in these files find no
 * reader and return their failure value. Nothing is reported back, and a missing reader, engine or
 * handler simply returns.
 */
package com.dorsaza.upos.sdk.action.industry;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IcQuitAction extends Action {

    public final String actionName = "IcQuitAction";

    public IcQuitAction(){

    }

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            IccCardReader reader = DeviceServiceAction.getInstance().getCardReader();
            if(reader==null){
                return;
            }
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if(engine==null){
                return;
            }
            IndustryCardHandler handler = engine.getIndustryCardHandler(reader);
            if(handler==null){
                return;
            }
            handler.quit();
            // The reader is cleared only after quit returns normally; if quit throws, the reader
            // stays stored.
            DeviceServiceAction.getInstance().setCardReader(null);
        }catch (RemoteException e){
            throw new CallServiceException();
        }
    }
}
