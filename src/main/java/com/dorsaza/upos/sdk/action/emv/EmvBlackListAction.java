/*
 * Builds a blacklist record string from a type and a card number and passes it to the EMV
 * handler's updateBlackList. The record is the type's string form followed by a 12-character body.
 * A missing engine or handler means a silent return that leaves result untouched.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.BlackListEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * EMV更新黑名单
 */
public class EmvBlackListAction extends Action {
    public BlackListEnum type;
    public String number;

    public EmvBlackListAction(BlackListEnum type, String number) {
        this.type = type;
        this.number = number;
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
            // For IN the number is ignored and the body is twelve zeros. Otherwise the number is
            // left-padded with zeros to 12 characters, so "12345" gives count 7 and body
            // "000000012345". A number longer than 12 makes count negative, so the loop adds
            // nothing and the number is appended whole. type must be non-null, and so must number
            // outside IN.
            String bl = null;
            if (type == BlackListEnum.IN) {
                bl = type.toString() + "000000000000";
            } else {
                // 号码左补零至12位
                int count = 12 - number.length();
                StringBuilder zero = new StringBuilder();
                while (count > 0) {
                    zero.append('0');
                    count--;
                }
                bl = type.toString() + zero.toString() + number;
            }
            handler.updateBlackList(bl);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
