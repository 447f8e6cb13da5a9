/*
 * Starts the built-in scanner in a given mode and delivers results to an OnScanListener. As in the
 * print action, execute wraps the listener in a binder stub before looking up the engine and
 * scanner. A missing engine or scanner is therefore reported by calling the wrapper with state -1
 * and null data, not through result. RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.scanner.OnScanListener;
import com.dorsaza.upos.uapi.device.scanner.InnerScanner;
import com.dorsaza.upos.uapi.device.scanner.OnScannedListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 扫码操作类
 */
public class StartScanAction extends Action {
    /**
     * Passed straight to startScan; this code does not check its value.
     */
    public int scanMode;
    public OnScanListener scanListener;

    public StartScanAction(int scanMode, OnScanListener scanListener) {
        this.scanMode = scanMode;
        this.scanListener = scanListener;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            OnScannedListener listener = new OnScannedListenerImpl(scanListener);

            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (null == engine) {
                // The data is null on these failure paths, so a listener must check it before
                // reading any bytes.
                listener.onScanned(-1, null);
                return;
            }

            InnerScanner scanner = engine.getInnerScanner();
            if (null == scanner) {
                listener.onScanned(-1, null);
                return;
            }

            // This call only starts the scan; results arrive later through the listener, and
            // StopScanAction calls stopScan on the same scanner.
            scanner.startScan(scanMode, listener);

        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

    /**
     * Forwards each scan state and its raw bytes unchanged to the SDK listener, or drops them when
     * that listener is null.
     */
    public class OnScannedListenerImpl extends OnScannedListener.Stub {
        public OnScanListener scanListener;

        public OnScannedListenerImpl(OnScanListener scanListener) {
            this.scanListener = scanListener;
        }

        @Override
        public void onScanned(int state, byte[] data) throws RemoteException {
            if (scanListener != null) {
                scanListener.onScanResult(state, data);
            }
        }
    }
}
