package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 以太网（LAN）参数实体类
 */

public class LanParamsEntity implements SdkResultMarker {
	/**
	 * Dynamic Host Configuration Protocol
	 * <p>
	 * <b>true</b> means lan use dhcp， <b>false</b> means not use dhcp,usr static ip
	 */
	public boolean dhcp;

	/**
	 * internet protocol address
	 */
	public String ip;

	/**
	 * net mask
	 */
	public String mask;

	/**
	 * gate way
	 */
	public String gateway;

	/**
	 * DNS1
	 */
	public String dns1;
	/**
	 * DNS2
	 */
	public String dns2;

	/** 获取dns1 */
	public String getDns1() {
		// NetworkManager.setLanConfig validates only the entity reference, not any of these
		// fields.
		return dns1;
	}

	/** 获取dns2 */
	public String getDns2() {
		return dns2;
	}

	/** 获取gateway */
	public String getGateway() {
		return gateway;
	}

	/** 获取ip */
	public String getIp() {
		return ip;
	}

	/** 获取mask */
	public String getMask() {
		return mask;
	}

	/** 是否使用dhcp */
	public boolean isDhcp() {
		// Defaults to false, so a new entity means static addressing with ip, mask, gateway and
		// both DNS values still null.
		return dhcp;
	}

	/** 设置dhcp */
	public void setDhcp(boolean dhcp) {
		this.dhcp = dhcp;
	}

	/** 设置dns1 */
	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	/** 设置dns2 */
	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}

	/** 设置gateway */
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	/** 设置ip */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/** 设置mask */
	public void setMask(String mask) {
		this.mask = mask;
	}

}
