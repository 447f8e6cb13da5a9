/*
 * Hosts the React Native component named JDReactIdago and wraps its base context in the saved
 * language. It passes launch intents to the app and push managers both in onCreate and on each
 * later intent.
 */
package com.jd.fs.app.idoga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.jd.fs.JDIDoga.FsNativeUtils.app.FsAppManager;
import com.jd.fs.JDIDoga.FsNativeUtils.manager.FsPushManager;
import com.jd.fs.JDIDoga.FsNativeUtils.manager.FsSplashManager;
import com.jd.fs.idoga.base.locale.LocaleHelper;

/**
 * 启动页：React Native 页面容器。显示启动图；点击推送、快捷菜单或 URL Scheme 启动时，
 * 把启动数据交给 FsPushManager 与 FsAppManager
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "JDReactIdago";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // 应用 FsNativeLocaleUtil 设置的语言
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先于 RN 实例处理启动意图：冷启动时 RN 尚未就绪，启动参数暂存，由 getAppLaunchOptions 取走
        FsAppManager.getInstance().handleIntent(getIntent(), getString(R.string.app_url_scheme), true);
        super.onCreate(savedInstanceState);
        // The splash image is shown with the launcher icon resource.
        FsSplashManager.getInstance().showSplash(this, R.mipmap.ic_launcher_fs);
        FsPushManager.getInstance().readPushFromIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the first intent after onNewIntent, so the new one is passed in
        // explicitly. handleIntent gets false here, against true in the onCreate call.
        FsPushManager.getInstance().readPushFromIntent(intent);
        FsAppManager.getInstance().handleIntent(intent, getString(R.string.app_url_scheme), false);
    }
}
