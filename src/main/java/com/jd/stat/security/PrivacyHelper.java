/*
 * Host-supplied callback, passed in through TrackBaseData.privacyHelper.
 */
package com.jd.stat.security;

/**
 * 隐私协议状态：每次采集前询问宿主是否已同意
 */
public interface PrivacyHelper {
	boolean isOpen();
}
