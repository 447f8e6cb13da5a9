/*
 * Sends a Bundle of scanner settings to the built-in scanner's setConfig. A null engine or scanner
 * makes execute return without doing anything, and a RemoteException is rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.scanner.InnerScanner;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 设置扫码参数操作类
 */
public class SetScanParamsAction extends Action {
    /**
     * Sent as given. Unlike the printer parameter action, a null or empty Bundle is not filtered
     * out here.
     */
    public Bundle params;

    public SetScanParamsAction(Bundle params) {
        this.params = params;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (null == engine) {
                return;
            }
            
            InnerScanner scanner = engine.getInnerScanner();
            if (null == scanner) {
                return;
            } else {
                // result is not assigned, so callers get no return value from this call.
                scanner.setConfig(params);
            }

        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
