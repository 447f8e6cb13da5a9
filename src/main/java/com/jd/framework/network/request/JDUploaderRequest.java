/*
 * Describes one image upload: besides the base JSON request settings it carries an app key, a
 * local file path, a uuid and a client type, and getUrl rebuilds the target address from the
 * stored base url, a cookie flag and the app key.
 */
package com.jd.framework.network.request;

import com.jd.framework.network.JDResponseListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 上传图片请求类<br>
 */
public class JDUploaderRequest extends JDJsonObjectRequest {

	/**
	 * Kept separately from the base request so getUrl can rebuild the full address from it on each
	 * call.
	 */
	private String url;

	private String appKey;

	private String filePath;

	private String uuid;

	/**
	 * Defaults to "android"; no setter changes it, so this is the value getClient returns.
	 */
	private String client = CLIENT_TYPE_ANDROID;

	public static final String CLIENT_TYPE_ANDROID = "android";

	/**
	 * @param url           请求的url参数
	 * @param postMapParams post请求参数
	 * @param responseListener 请求回调
	 */
	public JDUploaderRequest(String url, Map<String, String> postMapParams,
			JDResponseListener<JSONObject> responseListener) {
		super(url, postMapParams, responseListener);
		this.url = url;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getClient() {
		return client;
	}

	public String getFilePath() {
		return filePath;
	}

	@Override
	public String getUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(url).append("/");
		Map<String, String> header = getHeader();
		sb.append(header != null && header.containsKey("Cookie") ? "1" : "0")
				.append("/").append(appKey);
		return sb.toString();
	}

	public String getUuid() {
		return uuid;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
