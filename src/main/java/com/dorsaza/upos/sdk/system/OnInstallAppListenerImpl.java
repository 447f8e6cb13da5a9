package com.dorsaza.upos.sdk.system;

import android.os.Bundle;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * @brief 外部应用安装执行结果
 */
public interface OnInstallAppListenerImpl extends ResultListener {
	
    /**
     * @brief 外部应用安装执行结果
     * @param retCode
     *            调用结果
     * @param data
     *            返回参数(可以为null)
     */
	public void onInstallApp(int retCode, Bundle data);
	
}
