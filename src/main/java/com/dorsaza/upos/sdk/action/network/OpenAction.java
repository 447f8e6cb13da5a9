/*
 * Asks the device service to start listening on one network type and forwards the service's
 * connected callback to the caller's OnOpenNetworkListener. execute gets the NetWorkHandler
 * through the DeviceServiceAction singleton. It passes the type's integer code and a new Stub
 * wrapper to startListening and keeps the immediate return as the action result. It mirrors the
 * close action, with onConnected in place of onDisconnected as the only callback that reaches the
 * caller.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.NetworkTypeEnum;
import com.dorsaza.upos.sdk.network.OnOpenNetworkListener;
import com.dorsaza.upos.uapi.network.NetWorkHandler;
import com.dorsaza.upos.uapi.network.NetWorkListener;

public class OpenAction extends Action {
    public NetworkTypeEnum networkType;
    public OnOpenNetworkListener listener;

    public OpenAction(NetworkTypeEnum networkType, OnOpenNetworkListener listener) {
        this.networkType = networkType;
        this.listener = listener;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            NetWorkHandler netHandler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            NetworkListenerImpl networkListener = new NetworkListenerImpl(listener);
            // The immediate return reflects only the request; the open outcome comes later through
            // onConnected, which the remote service calls on a binder thread.
            this.result = netHandler.startListening(networkType.toInt(), networkListener);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

    public class NetworkListenerImpl extends NetWorkListener.Stub{
        public OnOpenNetworkListener listener;

        public NetworkListenerImpl(OnOpenNetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnected(int ret) throws RemoteException {
            // The ret code goes to onOpenResult unchanged. onFailed and onDisconnected deliver
            // nothing to the caller's listener.
            listener.onOpenResult(ret);
        }

        @Override
        public void onDisconnected(int ret) throws RemoteException {

        }

        @Override
        public void onFailed(int ret) throws RemoteException {

        }

        @Override
        public void onData(int ret, Bundle sEntity) throws RemoteException {

        }
    }
}
