/*
 * Receives the binding callbacks for a DeviceServiceAction's device service and drives the login
 * that follows. On connect it stores the engine proxy in the owner, then on a new thread logs in
 * with the owner's params and appId, sets the owner's state and reports a status code to its
 * listener. On disconnect it reports 1, marks the owner LOGOUTED, restores closeEngineOnLogout to
 * true and drops the listener. Every read and write of owner state goes through
 * DeviceServiceAction's static accessors.
 */
package com.dorsaza.upos.sdk.action.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

class ConnectionHandler implements ServiceConnection {
	public final DeviceServiceAction owner;
	/**
	 * Read by the worker thread before login. If a disconnect clears it first, run returns early,
	 * so neither state nor listener is touched.
	 */
	public boolean connected;

	public ConnectionHandler(DeviceServiceAction owner) {
		this.owner = owner;
		this.connected = false;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
			this.connected = true;
			DeviceServiceAction.setEngine(this.owner,
					DeviceServiceEngine.Stub.asInterface(service));
			// The remote login runs on its own thread so the blocking call does not hold up the
			// connection callback.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 1 marks a failed login
					int result = 1;
					try {
						if (DeviceServiceAction.getParams(owner) == null) {
							// A null Bundle is swapped for an empty one so login always receives
							// params.
							DeviceServiceAction.setParams(owner, new Bundle());
						}
						if (!connected) {
							return;
						}
						// When the flag is false, login is skipped and state becomes LOGOUTED, yet
						// the listener is told 0.
						if (DeviceServiceAction.isCloseEngineOnLogout(owner)) {
							result = DeviceServiceAction.getEngineOf(owner)
									.login(DeviceServiceAction.getParams(owner),
											DeviceServiceAction.getAppId(owner));
						}
					} catch (RemoteException e) {
					}
					// Any value other than 1 counts as success. For example, login returning 0
					// gives LOGINED, while a RemoteException leaves result at 1 and gives
					// LOGOUTED.
					if (result != 1) {
						DeviceServiceAction.setState(owner,
								DeviceServiceAction.ServiceState.LOGINED);
					} else {
						DeviceServiceAction.setState(owner,
								DeviceServiceAction.ServiceState.LOGOUTED);
					}

					if (DeviceServiceAction.getStatusListenerOf(owner) != null) {
						if (DeviceServiceAction.isCloseEngineOnLogout(owner)) {
							DeviceServiceAction.getStatusListenerOf(owner)
									.onStatus(result);
						} else {
							DeviceServiceAction.getStatusListenerOf(owner)
									.onStatus(0);
						}
					}
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.connected = false;
		if (DeviceServiceAction.getStatusListenerOf(owner) != null) {
			DeviceServiceAction.getStatusListenerOf(owner).onStatus(1);
		}
		DeviceServiceAction.setState(owner,
				DeviceServiceAction.ServiceState.LOGOUTED);
		// Restores the default so the next connect logs in again and the next logout closes the
		// engine.
		DeviceServiceAction.setCloseEngineOnLogout(owner, true);
		DeviceServiceAction.setStatusListener(owner, null);
	}
}
