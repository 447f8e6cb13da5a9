/*
 * Runs checkCardWithParams on the IccCardReader of each PSAM slot in the map, using that slot's
 * bundle, and stops at the first false. result starts as true and ends as the last check's
 * outcome, and a missing engine or a RemoteException aborts with CallServiceException.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

import java.util.Map;

public class PsamMultiSlotAction extends Action {

    public Map<PsamSlotNoEnum, Bundle> slotBundles;

    public PsamMultiSlotAction(Map<PsamSlotNoEnum, Bundle> slotBundles) {
        this.slotBundles = slotBundles;
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        // Starting at true means an empty map, or slots whose reader is null, leave result true.
        result = true;
        for (Map.Entry<PsamSlotNoEnum, Bundle> entry : slotBundles.entrySet()) {
            try {
                // Checked for every entry, so an engine lost midway throws after earlier slots
                // were already checked.
                if (DeviceServiceAction.getInstance().getEngine() == null) {
                    throw new CallServiceException();
                }
                IccCardReader iccCardReader = DeviceServiceAction.getInstance().getEngine().getIccCardReader(entry.getKey().toInt());
                if (iccCardReader != null) {
                    // Reached only when a reader exists; a null reader skips the slot and keeps
                    // the previous value.
                    result = iccCardReader.checkCardWithParams(entry.getValue());
                }
                // Returning on false leaves later slots unchecked; which slots those are follows
                // the map's own iteration order.
                if ((Boolean) result == false) {
                    return;
                }
            } catch (RemoteException e) {
                throw new CallServiceException();
            }
        }
    }
}
