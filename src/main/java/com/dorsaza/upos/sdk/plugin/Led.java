/*
 * Plugin entry named led that switches device LEDs on or off. execute maps the on and off actions
 * to setLights, and other actions get code 8. setLights looks each requested colour name up in the
 * lightModes table built by the constructor and passes the match to BaseSystemManager.setLed.
 */
package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.system.LightModeEnum;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Led extends HermesPluginEntry {

	public HashMap<String, LightModeEnum> lightModes;

	public Led() {
		super("6b2737ce9f519efcf3b368eb86a383d4", "led", "0.1.0");
		initLightModes();
	}

	@Override
	public HermesPluginResult execute(String service, String action, JSONArray args, HermesCallbackContext hcc) {
		HermesPluginResult result;

		if (action.equals("on")) {
			result = setLights(args, hcc, true);
		} else if (action.equals("off")) {
			result = setLights(args, hcc, false);
		} else {
			result = new HermesPluginResult();
			result.setInnerCode(8);
			result.setMessage("Command not support");
		}

		return result;
	}

	public final HermesPluginResult setLights(JSONArray args, HermesCallbackContext hcc, boolean on) {
		HermesPluginResult result = new HermesPluginResult();

		// args[0] must be a JSON array of names such as RED; if it is missing or not an array, the
		// result is code 2.
		JSONArray lights = args.optJSONArray(0);
		if (null == lights) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}

		try {
			int count = lights.length();
			// Each name overwrites the result, so only the last one decides it. [RED, PINK] lights
			// red yet returns 1, while [PINK, RED] returns 0; an empty array sets no code or
			// message.
			for (int i = 0; i < count; ++i) {
				String light = lights.getString(i);
				LightModeEnum mode = lightModes.get(light);
				if (null != mode) {
					// An exception here ends the loop through the catch blocks; lights switched
					// earlier stay as set.
					BaseSystemManager.getInstance().setLed(mode, on);
					result.setInnerCode(0);
					result.setMessage("Success");
				} else {
					result.setInnerCode(1);
					result.setMessage("unknown light");
				}
			}
		} catch (JSONException e) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
		} catch (SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		}

		return result;
	}

	public final void initLightModes() {
		// Keys are matched case-sensitively, so "red" counts as an unknown light.
		lightModes = new HashMap<String, LightModeEnum>();
		lightModes.put("RED", LightModeEnum.RED);
		lightModes.put("GREEN", LightModeEnum.GREEN);
		lightModes.put("YELLOW", LightModeEnum.YELLOW);
		lightModes.put("BLUE", LightModeEnum.BLUE);
	}
}
