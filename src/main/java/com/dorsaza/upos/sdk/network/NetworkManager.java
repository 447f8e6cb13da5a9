/*
 * Runs network operations by building one Action per call, running it with execute(null) and,
 * where a value comes back, casting getResult() to the expected type. Most methods first require
 * DeviceServiceAction.getInstance() to be non-null and in the LOGINED state, and throw
 * SdkException otherwise. queryNetworkInfo and getNetworkState skip that check; instead they catch
 * CallServiceException and return null. Caller listeners are wrapped in adapters that post each
 * callback to the main looper before the Action receives them. Every null object argument is
 * rejected with SdkException before an Action is built.
 */
package com.dorsaza.upos.sdk.network;

import android.content.Context;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.network.CloseAction;
import com.dorsaza.upos.sdk.action.network.EthernetStateAction;
import com.dorsaza.upos.sdk.action.network.MobileStateAction;
import com.dorsaza.upos.sdk.action.network.OpenAction;
import com.dorsaza.upos.sdk.action.network.PingAction;
import com.dorsaza.upos.sdk.action.network.ResolveHostAction;
import com.dorsaza.upos.sdk.action.network.ScanWifiIDAction;
import com.dorsaza.upos.sdk.action.network.SetGprsParamsAction;
import com.dorsaza.upos.sdk.action.network.SetLanParamsAction;
import com.dorsaza.upos.sdk.action.network.SetWifiParamsAction;
import com.dorsaza.upos.sdk.action.network.WifiStateAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * 设备网络管理类
 */

public class NetworkManager implements SdkResultMarker {

	/**
	 * close the network
	 * 
	 * @param netType
	 *            网络连接类型
	 * @param listener
	 *            回调接口
	 * @throws SdkException
	 *             input parameter is invalid
	 */
	public boolean closeNetwork(NetworkTypeEnum netType, OnCloseNetworkListener listener) throws SdkException, CallServiceException {
		// This is the login gate. With no DeviceServiceAction instance, or a state other than
		// LOGINED, the else branch throws SdkException before the arguments are looked at.
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (netType == null || listener == null) {
				throw new SdkException();
			}
			// CloseAction receives the adapter rather than the caller's listener, so onCloseResult
			// reaches the caller on the main thread.
			listener = new CloseNetworkListenerAdapter(listener);
			Action action = new CloseAction(netType, listener);
			action.execute(null);
			// The action's result object is cast and unboxed to boolean. This gives the caller a
			// direct return value besides the listener callback.
			return (boolean) action.getResult();
		} else {
			throw new SdkException();
		}
	}

	/**
	 * 获取指定域名IP地址
	 */
	public String queryNetworkInfo(String hostName) throws SdkException {
		// Null and the empty string are rejected; a host made only of spaces passes through
		// unchanged.
		if (hostName == null || hostName.equals("")) {
			throw new SdkException();
		}
		Action action = new ResolveHostAction(hostName);
		String ip = null;
		// A CallServiceException from the action is printed and swallowed here, leaving ip null.
		try {
			action.execute(null);
			ip = (String) action.getResult();
		} catch (CallServiceException e) {
			e.printStackTrace();
		}

		// Callers get null both when the service call fails and when the action's result is null,
		// and cannot tell the two cases apart.
		return ip;
	}

	/**
	 * 获取指定类型网络的状态
	 * 
	 * @param context
	 *            上下文
	 * @param type
	 *            网络连接类型
	 * @return 网络状态，调用服务失败时返回null
	 */
	public NetworkState getNetworkState(Context context, NetworkTypeEnum type) throws SdkException {
		Action action = null;
		if (context == null || type == null) {
			throw new SdkException();
		}
		// Each network type builds its own state action on the context. For example, WIFI builds
		// WifiStateAction(context).
		switch (type) {
			case LAN:{
				action = new EthernetStateAction(context);
				break;
			}
			case GPRS:{
				action = new MobileStateAction(context);
				break;
			}
			case WIFI:{
				action = new WifiStateAction(context);
				break;
			}
			// LAN, GPRS and WIFI are all handled above, so this branch is reached only by a
			// NetworkTypeEnum constant outside those three.
			default: {
				throw new SdkException();
			}
		}
		// A failed service call returns null instead of throwing, as the method's doc states.
		// getResult is not read in that case.
		try {
			action.execute(null);
		} catch (CallServiceException e) {
			e.printStackTrace();
			return null;
		}
		NetworkState networkState = (NetworkState)action.getResult();
		return networkState;
	}

	/**
	 * 打开网络
	 * 
	 * @param netType
	 *            网络连接的类型
	 * @param listener
	 *            返回值回调接口
	 * @throws SdkException
	 *             参数无效
	 */
	public boolean openNetwork(NetworkTypeEnum netType, OnOpenNetworkListener listener) throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (netType == null || listener == null) {
				throw new SdkException();
			}
			// OpenAction receives the main-thread adapter, so onOpenResult runs on the main
			// looper. The boolean result is returned directly, as in closeNetwork.
			listener = new OpenNetworkListenerAdapter(listener);
			Action action = new OpenAction(netType, listener);
			action.execute(null);
			return (boolean) action.getResult();
		} else {
			throw new SdkException();
		}
	}

	/**
	 * 对指定host进行ping包
	 * 
	 * @param host
	 *            ip或者域名
	 * @param timeout
	 *            命令执行的超时
	 * @param listener
	 *            返回值回调监听
	 * @throws SdkException
	 *             传入的参数无效
	 */
	public void ping(String host, int timeout, OnPingListener listener) throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			// Only null is rejected. An empty host and any timeout value, including zero or a
			// negative one, go to PingAction unchanged.
			if (host == null || listener == null) {
				throw new SdkException();
			}
			// ping returns nothing; the outcome arrives only through onPingResult, which the
			// adapter posts to the main thread.
			listener = new PingListenerAdapter(listener);
			Action action = new PingAction(host, timeout, listener);
			action.execute(null);
		} else {
			throw new SdkException();
		}
	}

	/**
	 * 扫描热点
	 * 
	 * @param listener
	 *            返回值回调接口
	 * @throws SdkException
	 *             传入的参数无效
	 */
	public void scanWifiId(ScanListener listener) throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (listener == null) {
				throw new SdkException();
			}
			// Scan results come back through onScanResult, with the hotspot list, on the main
			// thread via ScanListenerAdapter.
			listener = new ScanListenerAdapter(listener);
			Action action = new ScanWifiIDAction(listener);
			action.execute(null);
		} else {
			throw new SdkException();
		}
	}

	/**
	 * GPRS参数配置
	 * 
	 * @param param
	 *            参数实体对象
	 * @throws SdkException
	 *             参数实体对象无效
	 */
	public int setGprsConfig(GprsParamsEntity param) throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (param == null) {
				throw new SdkException();
			}
			Action action = new SetGprsParamsAction(param);
			action.execute(null);
			// The int status comes straight from the action result. Only the entity itself is
			// checked for null here, not its fields.
			return (int) action.getResult();
		} else {
			throw new SdkException();
		}
	}

	/**
	 * 配置以太网参数
	 * 
	 * @param param
	 *            参数实体对象
	 * @throws SdkException
	 *             实体对象参数无效
	 */
	public int setLanConfig(LanParamsEntity param) throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (param == null) {
				throw new SdkException();
			}
			Action action = new SetLanParamsAction(param);
			action.execute(null);
			return (int) action.getResult();
		} else {
			throw new SdkException();
		}
	}

	/**
	 * 设置WIFI参数
	 * 
	 * @param param
	 *            参数实体对象
	 * @throws SdkException
	 *             实体对象参数无效
	 */
	public int setWifiConfig(WifiParamsEntity param) throws SdkException, CallServiceException {
		// WifiParamsEntity is passed on as built, so constructor defaults such as autoConnect true
		// reach SetWifiParamsAction unless the caller changed them.
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (param == null) {
				throw new SdkException();
			}
			Action action = new SetWifiParamsAction(param);
			action.execute(null);
			return (int) action.getResult();
		} else {
			throw new SdkException();
		}
	}

}
