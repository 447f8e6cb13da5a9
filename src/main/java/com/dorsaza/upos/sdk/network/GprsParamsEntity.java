/*
 * Holds the APN, user name and password for GPRS setup in public fields with plain accessors.
 * NetworkManager.setGprsConfig rejects only a null entity, so any of these fields may still be
 * null or empty when SetGprsParamsAction receives it.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * GPRS网络配置参数实体类
 */
public class GprsParamsEntity implements SdkResultMarker {

	/**
	 * APN
	 */
	public String apn;

	/**
	 * user name
	 */
	public String username;

	/**
	 * passwd
	 */
	public String password;

	/** 获取apn */
	public String getApn() {
		return apn;
	}

	/** 获取password */
	public String getPassword() {
		return password;
	}

	/** 获取username */
	public String getUsername() {
		return username;
	}

	/** 设置apn */
	public void setApn(String apn) {
		this.apn = apn;
	}

	/** 设置password */
	public void setPassword(String password) {
		this.password = password;
	}

	/** 设置username */
	public void setUsername(String username) {
		this.username = username;
	}

}
