/*
 * Forwards a name, option and value triple to the engine's setSystemParams. result is never set; a
 * missing engine makes the call a silent no-op, while a RemoteException becomes
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetSystemParamsAction extends Action {
    /**
     * These public fields must be set before execute; they are passed on without checks.
     */
    public String name;
    public String option;
    public String value;

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine != null) {
                engine.setSystemParams(name, option, value);
            }
        } catch (RemoteException e) {
            throw new CallServiceException();

        }
    }
}
