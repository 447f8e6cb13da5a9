/*
 * Ends work on a PSAM slot: it looks up the slot's reader and CPUCardHandler, calls isCardPresent
 * and then reset, and clears the card reader stored in the DeviceServiceAction singleton. result
 * is -1 when the engine, reader or handler is missing and is not set by this method otherwise. A
 * RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class PsamQuitAction extends Action {

    public final String tag = "PsamQuitAction";

    public PsamSlotNoEnum slot;

    public PsamQuitAction(PsamSlotNoEnum slot) {
        this.slot = slot;
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (deviceService == null) {
                result = -1;
                return;
            }
            IccCardReader iccCardReader = deviceService.getIccCardReader(slot.toInt());
            if (iccCardReader == null) {
                result = -1;
                return;
            }
            CPUCardHandler cpuCardHandler = deviceService.getCPUCardHandler(iccCardReader);
            if (cpuCardHandler == null) {
                result = -1;
                return;
            }
            // Its return value is ignored; the call only precedes reset.
            cpuCardHandler.isCardPresent();
            cpuCardHandler.reset();
            // Cleared only after reset completes; an early return or a RemoteException leaves the
            // stored reader in place.
            DeviceServiceAction.getInstance().setCardReader(null);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
