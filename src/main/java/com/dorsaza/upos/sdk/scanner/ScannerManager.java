package com.dorsaza.upos.sdk.scanner;

import android.os.Bundle;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.scanner.SetScanParamsAction;
import com.dorsaza.upos.sdk.action.scanner.StartScanAction;
import com.dorsaza.upos.sdk.action.scanner.StopScanAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * Scanner device management.
 */
public class ScannerManager implements SdkResultMarker {

    public android.content.Context context;

    /**
     * Set the context of current processes.
     *
     * @param context The context of current processes.
     */
    public void setContext(android.content.Context context) {
        this.context = context;
    }

    /**
     * Initiate the scanner devices with configuration.
     *
     * @param scannerConfig Configuration info.
     * @throws SdkException         If the device service is not logged in.
     * @throws CallServiceException If calling the service fails.
     */
    public void initScanner(Bundle scannerConfig) throws SdkException,
            CallServiceException {
        // Every operation requires the device service instance to exist and be logged in;
        // otherwise SdkException is thrown and no action runs.
        if (DeviceServiceAction.getInstance() != null &&
                (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState()
                        == DeviceServiceAction.ServiceState.LOGINED)) {
            SetScanParamsAction setScaParamAction = new SetScanParamsAction(
                    scannerConfig);
            setScaParamAction.execute(null);

        } else {
            new StringBuilder().append("main action is ")
                    .append(DeviceServiceAction.getInstance()).append(" in ScannerManager initScanner");
            if (DeviceServiceAction.getInstance() != null)
                new StringBuilder().append("main action status is ")
                        .append(DeviceServiceAction.getInstance().getState());
            throw new SdkException();
        }
    }

    /**
     * Start a scan operation with a listener to get the result.
     *
     * @param timeOut  Timeout.
     * @param listener Result callback, invoked on the main thread.
     * @throws SdkException         If listener is null or the device service is not logged in.
     * @throws CallServiceException If calling the service fails.
     * @see OnScanListener
     */
    public void startScan(int timeOut, OnScanListener listener)
            throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null &&
                (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState()
                        == DeviceServiceAction.ServiceState.LOGINED)) {
            // Checked after the login state, so a service that is not logged in gives SdkException
            // whether or not the listener is null.
            if (listener == null) {
                // Same exception type as a missing login, so callers cannot tell the two apart by
                // type.
                throw new SdkException();
            }
            // Wrapped so the result reaches the caller on the main thread, whichever thread the
            // scan action reports on.
            MainThreadScanListener mainThreadListener = new MainThreadScanListener(listener);
            StartScanAction startScanAction = new StartScanAction(timeOut,
                    mainThreadListener);
            startScanAction.execute(null);

        } else {
            new StringBuilder().append("main action is ")
                    .append(DeviceServiceAction.getInstance()).append(" in ScannerManager startScan");
            if (DeviceServiceAction.getInstance() != null)
                new StringBuilder().append("main action status is ")
                        .append(DeviceServiceAction.getInstance().getState());
            throw new SdkException();
        }
    }

    /**
     * Stop a scan operation.
     *
     * @throws SdkException         If the device service is not logged in.
     * @throws CallServiceException If calling the service fails.
     */
    public void stopScan() throws SdkException, CallServiceException {
        // Stopping follows the same login rule as starting; with no logged-in service it throws
        // rather than doing nothing.
        if (DeviceServiceAction.getInstance() != null &&
                (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState()
                        == DeviceServiceAction.ServiceState.LOGINED)) {
            StopScanAction stopScanAction = new StopScanAction();
            stopScanAction.execute(null);

        } else {
            new StringBuilder().append("main action is ")
                    .append(DeviceServiceAction.getInstance()).append(" in ScannerManager stopScan");
            if (DeviceServiceAction.getInstance() != null)
                new StringBuilder().append("main action status is ")
                        .append(DeviceServiceAction.getInstance().getState());
            throw new SdkException();
        }
    }
}
