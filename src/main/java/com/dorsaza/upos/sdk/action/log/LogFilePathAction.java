/*
 * Reads the log recorder's readLog value into result through the engine held by the
 * DeviceServiceAction singleton. A missing engine or a missing recorder sets result to an empty
 * string instead of throwing, and a RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.log;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.logrecorder.LogRecorder;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class LogFilePathAction extends Action {


    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if(deviceService == null){
                // An empty string marks the unavailable case; the null-recorder branch below uses
                // the same value, so callers cannot tell the two apart.
                result = "";
                return;
            }
            LogRecorder recorder = deviceService.getLogRecorder();
            if(recorder == null){
                result = "";
                return;
            }
            result = recorder.readLog();
            new StringBuilder().append("GetLogFilePath path:").append(result);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
