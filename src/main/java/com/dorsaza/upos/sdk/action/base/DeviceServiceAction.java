/*
 * Holds the process-wide link to the device service. init replaces the static instance, first
 * unbinding any earlier one. login binds to the service so ConnectionHandler can fetch the engine
 * and log in. logout closes the engine, unbinds and clears the instance. The other actions reach
 * the engine through getInstance().getEngine(). The static set and get helpers let
 * ConnectionHandler read and write this object's fields from its callbacks and its worker thread.
 */
package com.dorsaza.upos.sdk.action.base;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.atm.cashservice.system.OnCashServiceStatusListener;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class DeviceServiceAction extends Action {

	public Bundle params;
	public OnCashServiceStatusListener statusListener;
	public String appId;
	public Context context;
	/**
	 * When true, logout calls engine.logout and a new connection performs login. logout and a
	 * disconnect both set it back to true.
	 */
	public boolean closeEngineOnLogout = true;
	/**
	 * True only from a successful bindService until unbinding. Both init and logout unbind only
	 * when it is set.
	 */
	public boolean bound = false;
	public static DeviceServiceAction instance;
	public DeviceServiceEngine engine;

	public enum ServiceState {
		LOGINING, LOGINED, LOGOUTING, LOGOUTED
	}
	/**
	 * Stays null until login is first called. It then moves to LOGINING, and ConnectionHandler or
	 * logout set its later values.
	 */
	public ServiceState state;
	public IccCardReader cardReader;

	/**
	 * Each instance gets its own handler. logout sets it to null after unbinding, and init builds
	 * a fresh instance with a new one.
	 */
	public ServiceConnection connection = new ConnectionHandler(this);

	public DeviceServiceAction(Context context, Bundle params, String appId,
			OnCashServiceStatusListener statusListener) {
		this.params = params;
		this.appId = appId;
		this.statusListener = statusListener;
		this.context = context;
	}

	public static void init(Context context, Bundle params, String appId,
			OnCashServiceStatusListener statusListener) {
		// Replaces any earlier instance, releasing its service binding first.
		if (instance != null && instance.bound) {
			// Unbinding must use the same context that bound, which is the application context in
			// login.
			instance.context.getApplicationContext().unbindService(instance.connection);
			instance.bound = false;
		}
		instance = null;
		instance = new DeviceServiceAction(context, params, appId,
				statusListener);
	}

	public static DeviceServiceAction getInstance() {
		return instance;
	}

	@Override
	public void execute(String tags) {
		// The "setBinderDiedListener" tag also logs out. Any other tag does nothing.
		if (tags.equals("login")) {
			login();
		} else if (tags.equals("logout")) {
			logout();
		} else if (tags.equals("setBinderDiedListener")) {
			logout();
		}
	}

	public void setCardReader(IccCardReader iccCardReader) {
		this.cardReader = iccCardReader;
	}

	public DeviceServiceEngine getEngine() {
		return this.engine;
	}

	public ServiceState getState() {
		return this.state;
	}

	public IccCardReader getCardReader() {
		return this.cardReader;
	}

	public final void login() {
		state = ServiceState.LOGINING;
		Intent intent = new Intent("com.dorsaza.upos.uservice");
		intent.putExtra("device", 1);
		// An explicit package is required, because Android rejects bindService with an implicit
		// service intent.
		intent.setPackage("com.dorsaza.upos.uapi");
		// A true result only means the binding has started. LOGINED or LOGOUTED is set later by
		// ConnectionHandler.
		bound = context.getApplicationContext().bindService(intent, connection,
				Context.BIND_AUTO_CREATE);
		if (!bound) {
			state = ServiceState.LOGOUTED;
			// 1 reports a failed login to the listener
			if (statusListener != null) {
				statusListener.onStatus(1);
			}
		}

	}

	public final void logout() {
		state = ServiceState.LOGOUTING;
		// If the engine's logout throws RemoteException, state stays LOGOUTING and the service stays bound.
		try {
			if (closeEngineOnLogout && engine != null) {
				engine.logout();
			}
			state = ServiceState.LOGOUTED;
			if (bound) {
				context.getApplicationContext().unbindService(connection);
				bound = false;
				// These are cleared only when a binding existed. With no binding, the instance
				// stays registered.
				connection = null;
				DeviceServiceAction.instance = null;
			}
		} catch (RemoteException ex) {
		}
		// Reset on both exit paths, so the next logout closes the engine again unless the flag is cleared
		// in between.
		closeEngineOnLogout = true;
	}

	/**
	 * Each static helper returns the value it stores or reads.
	 */
	public static DeviceServiceEngine setEngine(DeviceServiceAction action,
			DeviceServiceEngine engine) {
		action.engine = engine;
		return engine;
	}

	public static ServiceState setState(DeviceServiceAction action, ServiceState state) {
		action.state = state;
		return state;
	}

	public static boolean setCloseEngineOnLogout(DeviceServiceAction action,
			boolean close) {
		action.closeEngineOnLogout = close;
		return close;
	}

	public static OnCashServiceStatusListener setStatusListener(DeviceServiceAction action,
			OnCashServiceStatusListener listener) {
		action.statusListener = listener;
		return listener;
	}

	public static OnCashServiceStatusListener getStatusListenerOf(DeviceServiceAction action) {
		return action.statusListener;
	}

	public static DeviceServiceEngine getEngineOf(DeviceServiceAction action) {
		return action.engine;
	}

	public static String getAppId(DeviceServiceAction action) {
		return action.appId;
	}

	public static boolean isCloseEngineOnLogout(DeviceServiceAction action) {
		return action.closeEngineOnLogout;
	}

	public static Bundle getParams(DeviceServiceAction action) {
		return action.params;
	}

	public static Bundle setParams(DeviceServiceAction action, Bundle bundle) {
		action.params = bundle;
		return bundle;
	}
}
