/*
 * Base type for card plugins: by default powerOn and close return 0 and execute returns null, and
 * CardEntry drives card instances through these three methods.
 */
package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginInstance;

import org.json.JSONArray;

public class BaseCard extends HermesPluginInstance{
	public int powerOn(String cardType, byte[] ret) {
		return 0;
	}

	public HermesPluginResult execute(String infoType,
			JSONArray args, HermesCallbackContext cbc) {
		return null;
	}

	public int close() {
		return 0;
	}
}
