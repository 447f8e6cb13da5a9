/*
 * Asks the device service engine for its device list and stores the array in result; result
 * becomes null when no engine is available, and a RemoteException is rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GetDeviceListAction extends Action {
    @Override
    public void execute(String serviceName) throws CallServiceException {
        String[] ret;
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            // Starting from null makes a missing engine write null into result rather than skip
            // the assignment.
            ret = null;
            if (engine != null) {
                ret = engine.getDeviceList();
            }
            result = ret;
        } catch (RemoteException e) {
            throw new CallServiceException();

        }
    }
}
