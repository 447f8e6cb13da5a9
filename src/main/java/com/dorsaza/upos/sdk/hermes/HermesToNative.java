/*
 * Exposes exec to page JavaScript. It parses the argument string as a JSON array, dispatches the
 * call and returns the result as JSON text.
 */
package com.dorsaza.upos.sdk.hermes;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class HermesToNative {

	public HermesPluginDispatcher dispatcher;

	public HermesToNative(){
	}

	@JavascriptInterface
	public String exec(String pluginId, String instance, String action, String args){
		JSONObject result = new JSONObject();
		new StringBuilder("Js -> Native [action: ").append(action).append(", args:").append(args).append("] pluginId:").append(pluginId).append(" instanceId:").append(instance);
		// Any exception, such as malformed args, a null dispatcher or a null result, is printed
		// and leaves the object empty, so "{}" is returned. A null data or message value drops
		// that key.
		try{
			HermesPluginResult rst;
			JSONArray array;
			if(args != null){
				array = new JSONArray(args);
			} else{
				array = null;
			}
			rst = dispatcher.dispatch(pluginId, instance, action, array);
			result.put("innerCode", rst.getInnerCode());
			result.put("data", rst.getData());
			result.put("message", rst.getMessage());
		} catch(Exception e){
			e.printStackTrace();
		}
		return result.toString();
	}
}
