/*
 * Holds a callback id, a web view and a Cordova interface for one plugin call, and sends results,
 * events or callbacks back to JavaScript through the web view. Every send replaces a null data
 * array with an empty one and does nothing when no web view is set.
 */
package com.dorsaza.upos.sdk.hermes;

import android.app.Activity;

import com.dorsaza.upos.sdk.webview.UMSWebView;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

public class HermesCallbackContext {

	public String callbackId;

	public UMSWebView webView;

	public CordovaInterface cordova;

	public HermesCallbackContext(String callbackId, UMSWebView webView){
		this.callbackId = callbackId;
		this.webView = webView;
	}

	/**
	 * This constructor leaves callbackId null until setCallbackId is called, so a sendCallback
	 * before that passes a null id.
	 */
	public HermesCallbackContext(UMSWebView webView, CordovaInterface cordovaInterface){
		this.webView = webView;
		this.cordova = cordovaInterface;
	}

	public void sendResult(int innerCode, String msg, JSONArray data){
		if(data == null){
			data = new JSONArray();
		}
		if(webView != null){
			webView.sendEventWithCode(innerCode, msg, data);
		}
	}

	public void setCallbackId(String id){
		callbackId = id;
	}

	public void sendEvent(String pluginId, String eventId, JSONArray data){
		if(data == null){
			data = new JSONArray();
		}
		if(webView != null){
			webView.sendEvent(pluginId, eventId, data);
		}
	}

	public void sendCallback(JSONArray data){
		if(data == null){
			data = new JSONArray();
		}
		new StringBuilder("sendJsCallback mCallbackId:").append(callbackId).append(" mWebView:").append(webView);
		if(webView != null){
			webView.sendCallback(callbackId, data);
		}
	}

	/**
	 * Returns null when the context was built without a Cordova interface, as the id-and-view
	 * constructor builds it.
	 */
	public Activity getActivity(){
		if(cordova == null){
			return null;
		}
		return cordova.getActivity();
	}

	public void reset(){
		if(webView != null){
			webView.reset();
		}
	}


}
