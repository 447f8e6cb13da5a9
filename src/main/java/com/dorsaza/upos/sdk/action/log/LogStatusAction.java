/*
 * Reads the log recorder's log level into result through the engine held by the
 * DeviceServiceAction singleton. A missing engine or a missing recorder sets result to -1 instead
 * of throwing, and a RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.log;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.logrecorder.LogRecorder;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class LogStatusAction extends Action {


    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (deviceService == null) {
                // -1 marks the unavailable case; the null-recorder branch below uses the same
                // value, so callers cannot tell the two apart.
                result = -1;
                return;
            }
            LogRecorder recorder = deviceService.getLogRecorder();
            if (recorder == null) {
                result = -1;
                return;
            }
            result = recorder.getLogLevel();
            new StringBuilder().append("getStatus result:").append(result);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

}
