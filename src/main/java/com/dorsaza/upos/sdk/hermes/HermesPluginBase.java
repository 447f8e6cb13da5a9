/*
 * Base for Hermes plugins. execute is the entry point that subclasses replace, and here it returns
 * null. The helpers build {innerCode, message} objects and send them back through a
 * HermesCallbackContext. A map keyed by arbitrary objects lets callers store callback contexts and
 * look them up later.
 */
package com.dorsaza.upos.sdk.hermes;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HermesPluginBase {

	public HashMap<Object, HermesCallbackContext> callbacks = new HashMap<>();

	public HermesCallbackContext callbackContext;

	/**
	 * plugin功能入口
	 *
	 * @param instanceId
	 * @param action
	 * @param args
	 * @param callbackContext
	 * @return rst
	 */
	public HermesPluginResult execute(String instanceId, String action, JSONArray args, HermesCallbackContext callbackContext){
		return null;
	}

	/**
	 * Sends [{"innerCode":innerCode,"message":msg}] under whatever callback id the context already
	 * holds. Only JSONException is caught, so a null context throws.
	 */
	public void sendError(HermesCallbackContext callbackContext, int innerCode, String msg){
		JSONArray arr;
		JSONObject ret;
		arr = new JSONArray();
		ret = new JSONObject();
		try{
			ret.put("innerCode", innerCode);
			ret.put("message", msg);
			arr.put(ret);
			callbackContext.sendCallback(arr);
		} catch(JSONException e){
			e.printStackTrace();
		}
	}


	/**
	 * Works like sendError but first overwrites the context's callback id, which also changes the
	 * id for any later send on that context.
	 */
	public void sendErrorWithCallbackId(HermesCallbackContext callbackContext, String callbackId, int errCode, String message){
		JSONArray arr;
		JSONObject ret;
		arr = new JSONArray();
		ret = new JSONObject();
		try{
			ret.put("innerCode", errCode);
			ret.put("message", message);
			arr.put(ret);
			callbackContext.setCallbackId(callbackId);
			callbackContext.sendCallback(arr);
		} catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * A missing key falls back to the shared callbackContext field. That field is created on first
	 * need with an empty id and no web view, so sends through it do nothing unless the field has
	 * been replaced.
	 */
	public HermesCallbackContext getCallback(Object o){
		HermesCallbackContext ret = callbacks.get(o);
		if(ret == null){
			if(callbackContext == null){
				callbackContext = new HermesCallbackContext("", null);
			}
			ret = callbackContext;
		}
		return ret;
	}

	public void putCallback(Object instanceId, HermesCallbackContext args){
		callbacks.put(instanceId, args);
	}

	public void removeCallback(Object instanceId){
		if(callbacks.containsKey(instanceId)){
			callbacks.remove(instanceId);
		}
	}

	public JSONObject createResultJson(int innerCode, String message){
		JSONObject ret = new JSONObject();
		try{
			ret.put("innerCode", innerCode);
			ret.put("message", message);
		} catch(JSONException e){
			e.printStackTrace();
		}
		return ret;
	}

	public JSONObject createCodeJson(int code){
		JSONObject ret = new JSONObject();
		try{
			ret.put("innerCode", code);
		} catch(JSONException e){
			e.printStackTrace();
		}
		return ret;
	}

}
