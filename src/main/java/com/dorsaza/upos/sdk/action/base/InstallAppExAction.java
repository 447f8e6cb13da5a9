/*
 * Starts an app installation through the engine's installAppEx, passing params and a binder stub
 * that relays the outcome to the caller's OnInstallAppListenerImpl. result is never set; the
 * install outcome reaches the caller only through the listener. With no engine the listener gets
 * -1 and a null bundle immediately, and a RemoteException also reports -1 to it before
 * CallServiceException is thrown.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.OnInstallAppListenerImpl;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnInstallAppListener;

public class InstallAppExAction extends Action {

    public Bundle params;
    public OnInstallAppListenerImpl listener;

    /**
     * Callback stub handed to the engine; it does nothing when the wrapped listener is null.
     */
    public class OnInstallAppListenerWrapper extends OnInstallAppListener.Stub {
        public OnInstallAppListenerImpl listener;

        public OnInstallAppListenerWrapper(OnInstallAppListenerImpl onInstallAppListener) {
            this.listener = onInstallAppListener;
        }

        @Override
        public void onInstallResult(int retCode, Bundle resultData) throws RemoteException {
            if (listener != null) {
                listener.onInstallApp(retCode, resultData);
            }
        }
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            OnInstallAppListenerWrapper wrapperListener = new OnInstallAppListenerWrapper(listener);
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine != null) {
                engine.installAppEx(params, wrapperListener);
            } else {
                // Invoked locally on the stub, so the failure is reported synchronously before
                // execute returns.
                wrapperListener.onInstallResult(-1, null);
            }
        } catch (RemoteException e) {
            // The listener hears about the failure before the exception leaves, so a caller that
            // waits only on the callback still gets an answer.
            if (listener != null) {
                listener.onInstallApp(-1, null);
            }
            throw new CallServiceException();

        }
    }

}
