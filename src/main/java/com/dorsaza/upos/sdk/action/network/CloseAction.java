/*
 * Asks the device service's network handler to stop listening on one network type and passes the
 * close outcome back to the caller's listener. execute gets the NetWorkHandler from the
 * DeviceServiceAction singleton's engine. It wraps the caller's OnCloseNetworkListener in a
 * NetWorkListener.Stub and hands that wrapper, with the type's integer code, to stopListening. The
 * synchronous return becomes the action result. Of the wrapper's four callbacks only
 * onDisconnected reaches the caller.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.NetworkTypeEnum;
import com.dorsaza.upos.sdk.network.OnCloseNetworkListener;
import com.dorsaza.upos.uapi.network.NetWorkHandler;
import com.dorsaza.upos.uapi.network.NetWorkListener;

public class CloseAction extends Action {
    public NetworkTypeEnum networkType;
    public OnCloseNetworkListener listener;

    public CloseAction(NetworkTypeEnum networkType, OnCloseNetworkListener listener) {
        this.networkType = networkType;
        this.listener = listener;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            NetWorkHandler netHandler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            NetworkListenerImpl networkListener = new NetworkListenerImpl(listener);
            // The handler's immediate return is stored as it is; the actual close outcome arrives
            // later through the wrapper, not through this value.
            this.result = netHandler.stopListening(networkType.toInt(), networkListener);
        } catch (RemoteException e) {
            // The RemoteException is swapped for a CallServiceException that carries no cause, so
            // callers see only that the service call failed.
            throw new CallServiceException();
        }
    }

    public class NetworkListenerImpl extends NetWorkListener.Stub{
        public OnCloseNetworkListener listener;

        public NetworkListenerImpl(OnCloseNetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnected(int ret) throws RemoteException {

        }

        @Override
        public void onDisconnected(int ret) throws RemoteException {
            // The ret code reaches onCloseResult unchanged; no interpretation of it happens here.
            listener.onCloseResult(ret);
        }

        @Override
        public void onFailed(int ret) throws RemoteException {

        }

        @Override
        public void onData(int ret, Bundle sEntity) throws RemoteException {

        }
    }
}
