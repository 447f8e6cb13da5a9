package com.dorsaza.upos.sdk.action.card.iccard;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * Ends the CPU card session: resets the card's handler and clears the shared card reader. Returns
 * quietly when the reader, engine or handler is missing.
 */
public class IcQuitAction extends Action {

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            IccCardReader reader = DeviceServiceAction.getInstance().getCardReader();
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            CPUCardHandler handler = (engine == null || reader == null) ? null : engine.getCPUCardHandler(reader);
            if (handler == null) {
                return;
            }
            handler.reset();
            DeviceServiceAction.getInstance().setCardReader(null);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
