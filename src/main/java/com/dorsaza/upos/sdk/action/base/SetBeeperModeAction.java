package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.BeeperModeEnum;

/**
 * Sets the beeper mode from mode.toInt(). Only a RemoteException is converted to
 * CallServiceException, and result is not assigned.
 */
public class SetBeeperModeAction extends Action {
    
    public BeeperModeEnum mode;

    public SetBeeperModeAction(BeeperModeEnum mode) {
        this.mode = mode;
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            DeviceServiceAction.getInstance().getEngine().getBeeper().setMode(mode.toInt());
        } catch (RemoteException e) {
            throw new CallServiceException();

        }
    }
}
