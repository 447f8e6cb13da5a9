package com.jd.fs.app.idoga;

import com.facebook.react.ReactActivity;

/**
 * 启动页：React Native 页面容器
 */
public class MainActivity extends ReactActivity {
}
