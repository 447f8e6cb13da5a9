/*
 * Gives React Native control over the system bars, the screen orientation and the navigation bar's
 * height. The static getNavBarHeight measures the bar in pixels, either from the current
 * activity's window insets or, on older systems, from a framework dimension.
 * getNavigationBarHeight then converts that height into density-independent units for JavaScript.
 * The bar-styling methods run on the UI queue thread and catch every exception, so a missing
 * activity shows up only as a printed stack trace.
 */
package com.jd.fs.app.idoga.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jd.fs.app.idoga.R;

public class RNFsScreenModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public RNFsScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    public static int getNavBarHeight(ReactContext context) {
        // Stays 0 when nothing can be measured: when there is no activity, when the decor view has
        // no root insets yet, or, below API 23, when the framework has no such dimension. From API
        // 30 the navigation-bar inset type is read on its own; on API 23 to 29 the bottom
        // system-window inset is used in its place.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = context.getCurrentActivity();
            WindowInsets windowInsets = activity == null ? null : activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets == null) {
                result = 0;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                @SuppressLint("WrongConstant")
                Insets windowInsetsCompat = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                result = windowInsetsCompat.bottom;
            } else {
                result = windowInsets.getSystemWindowInsetBottom();
            }
        } else {
            // Below API 23 the value is the framework's configured bar height, read whether or not
            // a bar is actually shown.
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId != 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @Override
    public String getName() {
        return "RNFsScreenModule";
    }

    @ReactMethod
    public void setImmersiveStatusBar() {
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Window window = reactContext.getCurrentActivity().getWindow();
                    // The translucent flag would override setStatusBarColor, and
                    // DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the colour to apply, so both
                    // flags are set before the transparent colour below.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // OR-ing keeps the flags already set; the layout flags let content draw under
                    // the status bar, and the light flag asks for dark status icons that suit a
                    // light background.
                    int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    window.getDecorView().setSystemUiVisibility(option);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @ReactMethod
    public void setFullScreen() {
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = reactContext.getCurrentActivity();
                    activity.setTheme(R.style.FullScreenTheme);
                    activity.getWindow().getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏虚拟导航栏
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 沉浸式粘性模式
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 隐藏虚拟导航栏，让内容显示在虚拟键区域
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 隐藏状态栏，让内容显示在状态栏区域
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE); // 保持布局稳定
                    final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    // Content can extend into a short-edge display cutout only from API 28, and
                    // the edited attributes must be written back with setAttributes to take
                    // effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        attributes.layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        activity.getWindow().setAttributes(attributes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @ReactMethod
    public void changeScreenDirection(String orientation) {
        // portrait（竖屏 ）landscape（横屏）
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Matching is exact and case-sensitive, so only "PORTRAIT" or "LANDSCAPE" lock the
        // orientation; any other value, including "portrait" or null, lets the sensor decide.
        if ("PORTRAIT".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if ("LANDSCAPE".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }


    @ReactMethod
    public void getNavigationBarHeight(Promise promise) {
        //获取底部导航栏高度
        int navigationBarHeight = getNavBarHeight(reactContext);
        // The int pixel height divided by the float from ScreenUtils.getScreenDensity() gives a float. For
        // example, 126 divided by 3.0 would resolve as 42.0.
        final float bottom = navigationBarHeight / ScreenUtils.getScreenDensity();
        LogUtils.i("底部导航栏高度", bottom,ScreenUtils.getScreenDensity());
        // The promise is resolved with the height in density-independent units and is never
        // rejected.
        promise.resolve(bottom);
    }

}
