package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * Value type of NetworkState.state; a new NetworkState starts with state null, not UNKNOWN.
 */
public enum StateEnum implements SdkResultMarker {
	/**********************************************
	 * networkInfo对象网络连接状态枚举
	 *********************************************/
	/**
	 * network is connected
	 */
	CONNECTED,
	/**
	 * network is connecting
	 */
	CONNECTING,
	/**
	 * network is disconnected
	 */
	DISCONNECTED,
	/**
	 * network is disconnecting
	 */
	DISCONNECTING,
	/**
	 * network is not usable
	 */
	SUSPENDED,
	/**
	 * network is unknow
	 */
	UNKNOWN
}
