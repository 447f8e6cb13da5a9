package com.jd.stat.security;

/**
 * 登录态提供者：上报时读取当前用户的 pin、wskey 与 eid
 */
public interface WSKeyHelper {
	String getPin();

	String getWsKey();

	String getEid();
}
