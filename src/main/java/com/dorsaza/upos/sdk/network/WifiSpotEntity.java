/*
 * Describes one hotspot by ssid and bssid, both plain strings with accessors. ScanListener
 * delivers a list of these with each scan result.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class WifiSpotEntity implements SdkResultMarker{
	/**
	 *  ssid
	 */
	public String ssid;
	/**
	 *  bssid
	 */
	public String bssid;

	/** 获取ssid */
	public String getSsid() {
		return ssid;
	}

	/** 获取bssid */
	public String getBssid() {
		return bssid;
	}

	/** 设置ssid */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/** 设置bssid */
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

}
