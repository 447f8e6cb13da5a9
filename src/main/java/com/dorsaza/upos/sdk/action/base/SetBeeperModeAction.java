/*
 * Forwards a BeeperModeEnum, converted to an integer, to the beeper obtained from the device
 * service engine held by the DeviceServiceAction singleton. A missing engine counts as a failure
 * here instead of a silent no-op.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.BeeperModeEnum;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * Sets the beeper mode from mode.toInt(). A missing engine or a RemoteException gives
 * CallServiceException, and result is not assigned.
 */
public class SetBeeperModeAction extends Action {
    
    /**
     * Must be non-null before execute, since mode.toInt() is called without a check.
     */
    public BeeperModeEnum mode;

    public SetBeeperModeAction(BeeperModeEnum mode) {
        this.mode = mode;
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                throw new CallServiceException();
            }
            // The beeper returned by getBeeper is used directly with no null check.
            engine.getBeeper().setMode(mode.toInt());
        } catch (RemoteException e) {
            throw new CallServiceException();

        }
    }
}
