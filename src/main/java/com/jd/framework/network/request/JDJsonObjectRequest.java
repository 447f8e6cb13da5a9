package com.jd.framework.network.request;

import com.jd.framework.network.JDResponseListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求类: a request to a URL with its post parameters, whose reply is a JSON object handed to the
 * listener.
 */
public class JDJsonObjectRequest extends JDRequest {

	private final String url;

	private Map<String, String> params;

	private JDResponseListener<JSONObject> responseListener;

	public JDJsonObjectRequest(String url, Map<String, String> postMapParams,
			JDResponseListener<JSONObject> responseListener) {
		this.url = url;
		this.params = postMapParams;
		this.responseListener = responseListener;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public JDResponseListener<JSONObject> getResponseListener() {
		return responseListener;
	}

	public void setResponseListener(JDResponseListener<JSONObject> responseListener) {
		this.responseListener = responseListener;
	}
}
