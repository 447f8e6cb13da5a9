/*
 * Holds one process-wide JSON config, which setConfig replaces, and reads boolean switches from it
 * with lenient conversion. getBoolean returns Booleans as they are and maps non-zero Integers to
 * true. It also accepts the strings "true" and "false" or integer text; an absent key or any other
 * type gives the default.
 */
package com.jd.stat.security;

import com.jd.stat.common.utils.Logger2;

import org.json.JSONObject;

public class SecurityConfig {
	private static SecurityConfig instance = new SecurityConfig();
	private JSONObject config = new JSONObject();

	private SecurityConfig() {
	}

	public static SecurityConfig getInstance() {
		return instance;
	}

	public JSONObject getConfig() {
		JSONObject config = this.config;
		// The field can only be null if it is set to null elsewhere; this guard keeps getConfig
		// from ever returning null.
		return config == null ? new JSONObject() : config;
	}

	/**
	 * 获取 openRecordDisplay 开关
	 */
	public boolean isOpenRecordDisplay() {
		boolean result = false;
		try {
			result = getBoolean("openRecordDisplay", false);
		} catch (Throwable throwable) {
		}
		return result;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		boolean ret;
		try {
			Object o = getConfig().opt(key);
			if (o == null) {
				return defaultValue;
			} else if (o instanceof Boolean) {
				return (Boolean) o;
			} else if (o instanceof Integer) {
				return ((Integer) o) != 0;
			} else if (o instanceof String) {
				String strVal = (String) o;
				if ("true".equals(o)) {
					return true;
				} else if ("false".equals(o)) {
					return false;
				}
				try {
					// For example, "1" gives true and "0" gives false, while "yes" fails to parse
					// and gives the default.
					return Integer.parseInt(strVal) != 0;
				} catch (Throwable th) {
					return defaultValue;
				}
			} else {
				// Long and Double values land here, so a value like 1L returns the default.
				return defaultValue;
			}
		} catch (Throwable e) {
			ret = defaultValue;
			Logger2.error("JDMob.Security.QuC", e);
		}
		return ret;
	}

	public void setConfig(JSONObject config) {
		// A null config is ignored, and the previous config stays in place.
		if (config != null) {
			this.config = config;
		}
	}
}
