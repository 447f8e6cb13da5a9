/*
 * Initialises JMA only when appId is non-empty. The optional callback gets "0" for a usable id, or
 * "-1" for a null or empty one.
 */
package com.jd.stat.security;

import android.content.Context;
import android.text.TextUtils;

import com.jd.stat.common.callback.JmaCallback;
import com.jd.stat.security.jma.JMA;

/**
 * JMA 安全埋点初始化入口：校验 appId，把基础数据交给 JMA，并回调校验结果
 */
public class SecurityInit {

	public static void init(Context context, String appId, TrackBaseData baseData, JmaCallback callback) {
		boolean valid = !TextUtils.isEmpty(appId);
		if (valid) {
			JMA.init(context, appId, baseData);
		}
		if (callback != null) {
			callback.onCheckAppIdResult(valid ? "0" : "-1");
		}
	}
}
