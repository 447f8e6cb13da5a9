/*
 * Dials the modem with settings copied from a DialParamEntity and reports the outcome through
 * OnModemDialListener. The constructor stores both inputs. execute fills a DialParam from the
 * entity's getters and then calls dial with a wrapper that forwards each result code to the
 * caller's listener. execute never sets result, so the dial outcome arrives only through the
 * callback.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.modem.DialParamEntity;
import com.dorsaza.upos.sdk.modem.OnModemDialListener;
import com.dorsaza.upos.uapi.device.modem.DialParam;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.modem.OnDialListener;

public class ConnectAction extends Action {
    public DialParamEntity dialParam;

    public OnModemDialListener dialListener;

    public ConnectAction(DialParamEntity dialParam, OnModemDialListener dialListener) {
       this.dialParam = dialParam;
       this.dialListener = dialListener;
    }
    @Override
    public void execute(String key) throws CallServiceException {
        try {
            ModemDriver modemDriver = DeviceServiceAction.getInstance().getEngine().getModemDriver();

            DialParam dial = new DialParam();
            // Each setter takes the entity getter on the same line; a null dialParam throws
            // NullPointerException here, before anything is dialled.
            dial.setRetryCount(dialParam.getConnTimeOut());
            dial.setAuthEnabled(dialParam.isNeedOutLine());
            dial.setTimeoutMillis(dialParam.getOutDelayTime());
            dial.setPhoneNumber(dialParam.getOutLineNumber());
            dial.setApn(dialParam.getPhoneNumber1());
            dial.setUserName(dialParam.getPhoneNumber2());
            dial.setPassword(dialParam.getPhoneNumber3());

            // The wrapper captures dialListener now, so reassigning the field afterwards does not
            // redirect results.
            modemDriver.dial(dial, new OnDialListenerWrapper(dialListener));

        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

    public class OnDialListenerWrapper extends OnDialListener.Stub {

        public OnModemDialListener listener;

        public OnDialListenerWrapper(OnModemDialListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(int code) throws RemoteException {
            // There is no null check, so a null dialListener makes every callback throw
            // NullPointerException.
            listener.onDialResult(code);
        }
    }
}
