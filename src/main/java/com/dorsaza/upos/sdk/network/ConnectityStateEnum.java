package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 网络连接状态枚举类
 */
public enum ConnectityStateEnum implements SdkResultMarker {
	/**
	 * the state that net work accessed the network
	 */
	UP,
	/**
	 * the state that net work accessed the local network but not the network
	 */
	UP_WITH_LINKED,
	/**
	 * the state that net work can't access all network
	 */
	DOWN
}
