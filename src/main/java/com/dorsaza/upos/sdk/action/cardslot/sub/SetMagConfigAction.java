/*
 * Sets the magnetic stripe reader's enabled flag from the lrc_check entry of a configuration
 * Bundle. A missing engine or a failed remote call throws CallServiceException; an absent
 * lrc_check entry leaves the reader unchanged.
 */
package com.dorsaza.upos.sdk.action.cardslot.sub;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetMagConfigAction extends Action {

    public Bundle config;

    public SetMagConfigAction( Bundle config) {
        this.config = config;
    }

    @Override
    public void execute(String parameter) throws CallServiceException {
        MagCardReader reader;
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                throw new CallServiceException();
            }
            reader = engine.getMagCardReader();
        } catch (RemoteException e) {
            throw new CallServiceException();
        }

        // The value must be a Boolean or absent; any other type makes the cast throw
        // ClassCastException.
        Boolean enable = (Boolean)this.config.get("lrc_check");
        if(null != enable){
            // A null reader is an error only when there is a value to apply.
            if (reader == null) {
                throw new CallServiceException();
            }
            try {
                reader.setEnabled(enable);
            } catch (RemoteException e) {
                throw new CallServiceException();
            }
        }
    }
}
