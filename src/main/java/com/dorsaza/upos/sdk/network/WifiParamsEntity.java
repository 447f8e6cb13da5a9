/*
 * Holds WIFI connection settings in public fields: SSID, hidden flag, authentication type,
 * password, EAP identities and password, certificate paths and an auto-connect flag. The
 * constructor gives most fields defaults. NetworkManager.setWifiConfig passes the whole entity to
 * SetWifiParamsAction after checking only that it is non-null.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * wifi参数实体类
 */
public class WifiParamsEntity implements SdkResultMarker {
	/**
	 * wifi 热点的名字是否允许隐藏
	 *
	 */
	public boolean hidden;

	/**
	 * ssid
	 */
	public String ssid;

	/**
	 * authState
	 */
	public WifiAuthTypeEnum authType;

	/**
	 * password
	 */
	public String password;

	/**
	 * EAP identity
	 */
	public String eapIdentity;

	/**
	 * EAP Password
	 */
	public String eapPassword;

	/**
	 * CA Cerificate Path
	 */
	public String caCertPath;

	/**
	 * Client Certification Path
	 */
	public String clientCertPath;

	/**
	 * autoConnect, 是否自动连接wifi网络
	 */
	public boolean autoConnect;

	/**
	 * anonymous identity
	 */
	public String eapAnonymousIdentity;

	/**
	 * Sets hidden to false and autoConnect to true. The EAP identity, EAP password, anonymous
	 * identity and both certificate paths start as empty strings rather than null. ssid, password
	 * and authType stay null until set.
	 */
	public WifiParamsEntity() {
		super();
		hidden = false;
		eapIdentity = "";
		eapPassword = "";
		caCertPath = "";
		clientCertPath = "";
		// autoConnect has no getter or setter, so it can be changed only through the public field.
		autoConnect = true;
		eapAnonymousIdentity = "";
	}

	/** 获取authType */
	public WifiAuthTypeEnum getAuthType() {
		return authType;
	}

	/** 获取password */
	public String getPassword() {
		return password;
	}

	/** 获取caCertPath */
	public String getCaCertPath() {
		return caCertPath;
	}

	/** 获取ssid */
	public String getSsid() {
		return ssid;
	}

	/** 获取clientCertPath */
	public String getClientCertPath() {
		return clientCertPath;
	}

	/** 获取eapAnonymousIdentity */
	public String getEapAnonymousIdentity() {
		return eapAnonymousIdentity;
	}

	/** 获取eapPassword */
	public String getEapPassword() {
		return eapPassword;
	}

	/** 获取eapIdentity */
	public String getEapIdentity() {
		return eapIdentity;
	}

	/** 获取hidden */
	public boolean isHidden() {
		return hidden;
	}

	/** 设置authType */
	public void setAuthType(WifiAuthTypeEnum authType) {
		// Nothing in this class checks authType, so it may stay null; its int code comes from
		// WifiAuthTypeEnum.toInt.
		this.authType = authType;
	}

	/** 设置hidden */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/** 设置password */
	public void setPassword(String password) {
		this.password = password;
	}

	/** 设置caCertPath */
	public void setCaCertPath(String caCertPath) {
		this.caCertPath = caCertPath;
	}

	/** 设置ssid */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/** 设置clientCertPath */
	public void setClientCertPath(String clientCertPath) {
		this.clientCertPath = clientCertPath;
	}

	/** 设置eapAnonymousIdentity */
	public void setEapAnonymousIdentity(String eapAnonymousIdentity) {
		this.eapAnonymousIdentity = eapAnonymousIdentity;
	}

	/** 设置eapPassword */
	public void setEapPassword(String eapPassword) {
		this.eapPassword = eapPassword;
	}

	/** 设置eapIdentity */
	public void setEapIdentity(String eapIdentity) {
		this.eapIdentity = eapIdentity;
	}

}
