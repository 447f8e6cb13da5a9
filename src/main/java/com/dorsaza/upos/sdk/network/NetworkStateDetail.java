/*
 * Adds a free-text detail string to the inherited StateEnum value; both are null until set.
 */
package com.dorsaza.upos.sdk.network;

/**
 * 网络状态(获取networkState对象细节部分)
 */
public class NetworkStateDetail extends NetworkState {
	public String detail;

	/** 获取详细信息 */
	public String getDetail() {
		return detail;
	}

	/** 设置详细信息 */
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
