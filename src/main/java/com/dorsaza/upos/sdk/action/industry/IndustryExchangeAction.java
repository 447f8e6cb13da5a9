/*
 * Sends one APDU to the industry card. The caller's IndustryCardApdu is copied field by field into
 * an IndustryCardCmd, which is exchanged through the handler for the reader stored in
 * DeviceServiceAction. When the copy-back condition holds, the command's fields are written back
 * into the same apdu object. The handler's return code becomes the inherited result, and -1 is
 * used when the reader, engine or handler is missing.
 */
package com.dorsaza.upos.sdk.action.industry;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.industry.IndustryCardApdu;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.industry.IndustryCardCmd;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IndustryExchangeAction  extends Action{

    public final String actionName = "IndustryExchangeAction";

    public IndustryCardApdu apdu;
    public IndustryExchangeAction(IndustryCardApdu apdu){
        this.apdu = apdu;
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
            IndustryCardHandler handler = engine.getIndustryCardHandler(reader);
            if(handler==null){
                result = -1;
                return;
            }

            // apdu must not be null; it is first dereferenced here, after the service lookups have
            // succeeded.
            IndustryCardCmd apduCmd = new IndustryCardCmd();
            apduCmd.setLe(apdu.getLe());
            apduCmd.setDataIn(apdu.getDataIn());
            apduCmd.setDataOut(apdu.getDataOut());
            apduCmd.setDataLength(apdu.getDataLength());
            apduCmd.setLc(apdu.getLc());
            apduCmd.setP1(apdu.getP1());
            apduCmd.setP2(apdu.getP2());
            apduCmd.setCla(apdu.getCla());
            apduCmd.setIns(apdu.getIns());
            apduCmd.setSw1(apdu.getSw1());
            apduCmd.setSw2(apdu.getSw2());

            // Whatever the handler leaves in apduCmd is what gets copied back below.
            Integer exchangeResult = handler.exchangeApdu(apduCmd);
            result = exchangeResult;

            // copy the response back on success or when the card returned both status words
            if (exchangeResult.intValue() == 0 || (apduCmd.getSw1() != 0 && apduCmd.getSw2() != 0)) {
                apdu.setLe(apduCmd.getLe());
                apdu.setDataIn(apduCmd.getDataIn());
                apdu.setDataOut(apduCmd.getDataOut());
                apdu.setDataLength(apduCmd.getDataLength());
                apdu.setLc(apduCmd.getLc());
                apdu.setP1(apduCmd.getP1());
                apdu.setP2(apduCmd.getP2());
                apdu.setCla(apduCmd.getCla());
                apdu.setIns(apduCmd.getIns());
                apdu.setSw1(apduCmd.getSw1());
                apdu.setSw2(apduCmd.getSw2());
            }

        }catch (RemoteException e){
            // Remote failures surface as a CallServiceException without a cause.
            throw new CallServiceException();
        }
    }
}
