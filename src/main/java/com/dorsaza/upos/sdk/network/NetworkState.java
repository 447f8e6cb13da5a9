/*
 * Holds a single StateEnum value with a getter and setter; the value is null until set.
 */
package com.dorsaza.upos.sdk.network;

/**
 * 获取的网络连接状态
 */
public class NetworkState {

	public void setState(StateEnum state) {
		this.state = state;
	}

	public StateEnum state;

	/** 获取网络状态 */
	public StateEnum getState() {
		return state;
	}

}
