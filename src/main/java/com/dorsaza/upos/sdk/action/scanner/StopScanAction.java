/*
 * Stops the built-in scanner by calling stopScan. If the engine or scanner is null it returns
 * without doing anything, and a RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.scanner.InnerScanner;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 停止扫码操作类
 */
public class StopScanAction extends Action {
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
                // No result is recorded, and this action does not itself call the listener
                // registered by StartScanAction.
                scanner.stopScan();
            }

        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
