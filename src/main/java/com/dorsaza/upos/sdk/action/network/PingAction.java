/*
 * Sends a reachability request for a host, with a timeout, through the device service's
 * NetWorkHandler and reports the outcome to an OnPingListener. Nothing from sendRequest is kept,
 * so this action sets no result. The answer arrives only through the Stub wrapper, which forwards
 * the ret code from onFailed and ignores the other three callbacks.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.OnPingListener;
import com.dorsaza.upos.uapi.network.NetWorkHandler;
import com.dorsaza.upos.uapi.network.NetWorkListener;

public class PingAction extends Action {
    public String host;
    /**
     * Passed to sendRequest without conversion or range checks, so its unit and limits are
     * whatever the service expects.
     */
    public int timeout;
    public OnPingListener listener;

    public PingAction(String host, int timeout, OnPingListener listener) {
        this.host = host;
        this.timeout = timeout;
        this.listener = listener;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            NetWorkHandler netHandler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            NetworkListenerImpl networkListener = new NetworkListenerImpl(listener);
            netHandler.sendRequest(host, timeout, networkListener);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

    public class NetworkListenerImpl extends NetWorkListener.Stub{
        public OnPingListener listener;

        public NetworkListenerImpl(OnPingListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnected(int ret) throws RemoteException {

        }

        @Override
        public void onDisconnected(int ret) throws RemoteException {

        }

        @Override
        public void onFailed(int ret) throws RemoteException {
            // This is the only path by which any ping outcome reaches the caller. The ret value is
            // handed to onPingResult without interpretation.
            listener.onPingResult(ret);
        }

        @Override
        public void onData(int ret, Bundle sEntity) throws RemoteException {

        }
    }
}
