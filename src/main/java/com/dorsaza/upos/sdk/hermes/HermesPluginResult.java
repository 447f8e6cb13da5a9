/*
 * Result of one plugin call, holding an integer code, a message, and data that may be a string,
 * JSON array, JSON object or boolean.
 */
package com.dorsaza.upos.sdk.hermes;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Js => native
 */

public class HermesPluginResult {

	public int innerCode;

	/**
	 * Typed as Object so that each setData overload can store a different kind of value.
	 */
	public Object data;

	public String message;

	public int getInnerCode(){
		return innerCode;
	}

	public Object getData(){
		return data;
	}

	public String getMessage(){
		return message;
	}

	public void setInnerCode(int innerCode){
		this.innerCode = innerCode;
	}

	public void setData(String data){
		this.data = data;
	}

	public void setData(JSONArray data){
		this.data = data;
	}

	public void setData(JSONObject data){
		this.data = data;
	}

	public void setData(boolean b){
		data = b;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public HermesPluginResult(){
	}

	public HermesPluginResult(int innerCode){
		this.innerCode = innerCode;
	}
}
