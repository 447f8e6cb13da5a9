/*
 * Shows and hides a launch dialog that the user can't cancel, over a given activity, through one
 * shared manager whose dialog field links showing and dismissing. showSplash stores the logo id
 * and, unless a splash has already been shown, posts showSplashDialog to the activity's UI thread.
 * That method picks a full-screen style on tablets, or transparent system bars through
 * applyWindowFlags otherwise, then inflates the layout, shows it and closes the gate.
 * dismissSplash later closes the stored dialog and drops the reference.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.R;
import com.jd.fs.JDIDoga.FsUpgrade.FsClientUtils;

public class FsSplashManager {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    public static FsSplashManager instance = null;
    //锚定调用，只执行一次
    public static Boolean canShowSplash = true;
    /**
     * Logo drawable id written by showSplash before the dialog is built and read when the dialog
     * is inflated.
     */
    public int logoResId;
    /**
     * Dialog currently held, replaced on each showSplashDialog call and set to null by
     * dismissSplash after a dismiss.
     */
    public Dialog dialog = null;

    /**
     * 单例
     *
     * @return
     */
    public static FsSplashManager getInstance() {
        if (instance == null) {
            synchronized (FsSplashManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new FsSplashManager();
                }
            }
        }
        return instance;
    }

    /********************** 弹窗部分代码 *********************/

    /**
     * 开屏启动图 弹窗
     *
     * @param activity
     * @return
     */

    public final ImageView showSplashDialog(final Activity activity) {

        if (FsClientUtils.isPad()) {
            // Tablets hide the status and navigation bars through system UI flags instead of
            // calling applyWindowFlags.
            dialog = new Dialog(activity, R.style.fs_native_utils_SplashFullScreen);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏标志
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏底部虚拟按键
        } else {
            dialog = new Dialog(activity, R.style.fs_native_utils_SplashScreen);
            applyWindowFlags(dialog.getWindow());

        }
        // The back key and outside touches can't close it, so only dismissSplash removes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.fs_native_utils_splash_dialog);
        ImageView imageView;
        // A dialog created just above is never showing yet, so in practice this block always runs
        // and closes the gate right after show.
        if (!dialog.isShowing()) {
            dialog.show();
            canShowSplash = false;
        }
        //启动图背景
        imageView = dialog.findViewById(R.id.background_iv);
        //启动图logo
        ImageView logo_iv = (ImageView) dialog.findViewById(R.id.logo_iv);
        // An id that doesn't resolve to a drawable throws here; the exception is printed and the
        // dialog stays up without a logo.
        try {
            logo_iv.setImageResource(logoResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageView;
    }

    /**
     * description 移除启动图 弹窗
     */
    public void dismissSplash() {
        try {
            //dialog不为null 且 显示中
            if (dialog != null && dialog.isShowing()) {
                LogUtils.i("启动图", "隐藏对话框");
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes the status and navigation bars transparent, asks for dark bar icons where the API
     * level allows it, and then lays the content out under both bars.
     */
    public final void applyWindowFlags(Window window) {
        if (window == null)
            return;

        int currentapiVersion = Build.VERSION.SDK_INT;
        //去除状态栏、底部虚拟按键灰色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // Light status-bar icons need API 23 and light navigation-bar icons need API 26; both
        // flags are ORed into the current visibility.
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            int visibilityFlag = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; //状态栏图标变化

            if (currentapiVersion >= Build.VERSION_CODES.O) {
                visibilityFlag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; //导航栏图标变化
            }
            window.getDecorView().setSystemUiVisibility(visibilityFlag);
        }
        // setSystemUiVisibility replaces the value rather than ORing it, so the final value is
        // exactly these four flags, without the light-icon bits computed above.
        window.getDecorView().setSystemUiVisibility(//全屏沉浸显示，覆盖上面的设置
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /**
     * description 运行在主线程的弹窗
     */
    public final void showSplashOnUiThread(final Activity activity, int type) {
        // Exceptions from building the dialog are printed inside the runnable, so they don't
        // propagate on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showSplashDialog(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * description 显示启动图
     */
    public void showSplash(final Activity activity, final int resId) {
        // Once any splash has been shown in this process, this call does nothing.
        if (!canShowSplash)
            return;
        // Stored before posting so that showSplashDialog reads this logo when it runs.
        logoResId = resId;
        showSplashOnUiThread(activity, 2);
    }
}
