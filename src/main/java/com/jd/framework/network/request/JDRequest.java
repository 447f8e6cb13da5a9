package com.jd.framework.network.request;

import com.android.volley.LibType;

import java.util.Map;

/**
 * 网络请求基类: the settings that decide how a request is sent (its stack, the private protocol).
 */
public class JDRequest {

	private boolean forcePP;

	private LibType netLibType = LibType.type_okhttp;

	private Map<String, String> header;

	/** The headers sent with the request (a "Cookie" one marks a signed-in upload). */
	public Map<String, String> getHeader() {
		return header;
	}

	public void setHeader(Map<String, String> header) {
		this.header = header;
	}

	public boolean isForcePP() {
		return forcePP;
	}

	/** Sends the request over the private (cronet) protocol whatever the engine's switches say. */
	public void setForcePP(boolean forcePP) {
		this.forcePP = forcePP;
	}

	public LibType getNetLibType() {
		return netLibType;
	}

	public void setNetLibType(LibType netLibType) {
		this.netLibType = netLibType;
	}
}
