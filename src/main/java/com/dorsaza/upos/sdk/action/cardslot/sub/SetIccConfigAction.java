/*
 * Applies a configuration Bundle to the chip or contactless reader selected by a slot type and
 * stores the Boolean that checkCardWithParams returns as the action's result. The reader index
 * follows the same mapping as the chip card reading action: ICC1, ICC2 and ICC3 use 1, 2 and 3,
 * and RF uses 7. The result is FALSE by default and stays FALSE when the engine or reader is
 * missing or the slot type has no branch, for example RFATR.
 */
package com.dorsaza.upos.sdk.action.cardslot.sub;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetIccConfigAction extends Action {

    public Bundle config;

    public CardSlotTypeEnum slotType;


    public SetIccConfigAction(CardSlotTypeEnum slotType, Bundle config) {
        this.config = config;
        this.slotType = slotType;
    }

    @Override
    public void execute(String parameter) throws CallServiceException {

        try {
            // Default outcome, kept when no branch sets a value.
            this.result = Boolean.FALSE;
            boolean checkResult = false;
            switch (this.slotType){
                case ICC1:
                {
                    DeviceServiceEngine engine =  DeviceServiceAction.getInstance().getEngine();
                    // A missing engine yields a null reader, so both cases end in checkResult
                    // false rather than an exception.
                    IccCardReader reader = null == engine ? null : engine.getIccCardReader(1);
                    checkResult = false;
                    if(null != reader){
                        checkResult = reader.checkCardWithParams(this.config);
                    }

                }
                this.result  = checkResult;
                break;
                case ICC2:
                {
                    DeviceServiceEngine engine =  DeviceServiceAction.getInstance().getEngine();
                    IccCardReader reader = null == engine ? null : engine.getIccCardReader(2);
                    checkResult = false;
                    if(null != reader){
                        checkResult = reader.checkCardWithParams(this.config);
                    }
                }
                this.result  = checkResult;
                break;
                case ICC3:
                {
                    DeviceServiceEngine engine =  DeviceServiceAction.getInstance().getEngine();
                    IccCardReader reader = null == engine ? null : engine.getIccCardReader(3);
                    checkResult = false;
                    if(null != reader){
                        checkResult = reader.checkCardWithParams(this.config);
                    }
                }
                this.result  = checkResult;
                break;
                // RF uses reader index 7; RFATR is not listed and falls through to default with
                // result FALSE.
                case RF:
                {
                    DeviceServiceEngine engine =  DeviceServiceAction.getInstance().getEngine();
                    IccCardReader reader = null == engine ? null : engine.getIccCardReader(7);
                    checkResult = false;
                    if(null != reader){
                        checkResult = reader.checkCardWithParams(this.config);
                    }
                }
                this.result  = checkResult;
                break;
                default:
                    new StringBuilder().append("error card type in set ic config : ").append(this.slotType);
                    break;
            }
        } catch (RemoteException e) {
            // Remote failures from getIccCardReader or checkCardWithParams become
            // CallServiceException instead of a false result.
            throw new CallServiceException();
        }


    }
}
