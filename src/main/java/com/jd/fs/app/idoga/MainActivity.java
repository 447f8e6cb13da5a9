package com.jd.fs.app.idoga;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.jd.fs.JDIDoga.FsNativeUtils.manager.FsPushManager;

/**
 * 启动页：React Native 页面容器。点击推送启动时，把推送数据交给 FsPushManager
 */
public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FsPushManager.getInstance().readPushFromIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FsPushManager.getInstance().readPushFromIntent(intent);
    }
}
