/*
 * Initializes the shared helpers, forces the JMA class to load, then starts the SecurityManager
 * with the caller's callback.
 */
package com.jd.stat.security;

import android.content.Context;

import com.jd.stat.common.CommonHelper;
import com.jd.stat.common.callback.ResultCallback;
import com.jd.stat.common.utils.Logger2;
import com.jd.stat.security.jma.JMA;

public class SecurityInitializer {

	public static void initSecurity(Context context, ResultCallback<Integer, Integer> resultCallback) {
		boolean completed = false;
		try {
			CommonHelper.init();
			// 读取静态字段，触发 JMA 类加载
			int status = JMA.status;
			// After this point, a throw from getInstance or start does not send -1 to the
			// callback. Only failures in CommonHelper.init or in loading JMA do.
			completed = true;
			SecurityManager instance = SecurityManager.getInstance(context);
			instance.start(true, resultCallback);
		} catch (Throwable throwable) {
			if (!completed && resultCallback != null) {
				resultCallback.onResult(-1);
			}
			if (Logger2.debugEnabled) {
				throwable.printStackTrace();
			}
		}
	}
}
