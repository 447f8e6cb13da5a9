/*
 * Gives pages a shared setup: a slide-in transition, edge-to-edge drawing under a transparent
 * status bar with dark icons, and a full-screen watermark overlay. onCreate handles the window and
 * animation work, and onStart calls addWaterMarker. addWaterMarker inflates the watermark layout,
 * writes the permission bean's pin plus a fixed message into its text views, and lays it over the
 * page content. The mWaterView field records that the overlay exists, so it is built only once per
 * activity instance.
 */
package com.weltetia.jdma.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.weltetia.jdma.R;
import com.weltetia.jdma.common.utils.LogUtil;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class BasePage extends Activity {

    private static final String TAG = "BasePage";
    /**
     * Stays null until the first onStart; once set, later onStart calls skip rebuilding the
     * overlay.
     */
    private View mWaterView;

    // 添加水印
    private void  addWaterMarker() {
        // onStart runs every time the page returns to the foreground, so without this check a new
        // overlay would stack on top each time.
        if (mWaterView == null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Inflated with no parent, so the view's size comes from lp when it is attached below.
            mWaterView = LayoutInflater.from(this).inflate(R.layout.jdma_water_marker, null);
            mWaterView.findViewById(R.id.main_layout).setBackgroundColor(getResources().getColor(R.color.jdma_transparent));
            // Stays empty if reading the pin throws, for example when sPermissionBean is null; the
            // labels then show nothing instead of the page crashing.
            String erp = "";
            try {
                if (LogUtil.isDebug()) {
                    LogUtil.w(TAG, "erp:" + MtaPopUtil.sPermissionBean.getPin());
                }

                // The result is the pin, a newline, then the message; a null pin becomes the text
                // "null" through string concatenation.
                erp = MtaPopUtil.sPermissionBean.getPin() + "\n" + getString(R.string.jdma_water_marker_msg);
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
            ((TextView) mWaterView.findViewById(R.id.text_00)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_00)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_01)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_01)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_02)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_02)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_10)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_10)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_11)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_11)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_12)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_12)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_20)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_20)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_21)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_21)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_22)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_22)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_30)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_30)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_31)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_31)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_32)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_32)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_40)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_40)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_41)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_41)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            ((TextView) mWaterView.findViewById(R.id.text_42)).setText(erp);
            ((TextView) mWaterView.findViewById(R.id.text_42)).setTextColor(getResources().getColor(R.color.jdma_water_color_3));

            // addContentView adds the view alongside the existing content instead of replacing it,
            // and MATCH_PARENT in both directions makes the overlay cover the whole page.
            addContentView(mWaterView, lp);
        }
    }


    /**
     * Subclasses can return false to skip the custom enter and exit animation in onCreate.
     */
    public boolean isUseOverridePending() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transition is set while the activity is being created, so it applies to this page's
        // entrance.
        if (isUseOverridePending()) {
            //页面切换动画
            overridePendingTransition(R.anim.jdma_activity_enter_down_to_up, R.anim.jdma_activity_exit_up_to_down);
        }
        // 内容延伸到系统栏下方
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // 设置状态栏为透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // 设置状态栏字体颜色
        WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
        // ViewCompat may return no controller, so the status bar icon color is changed only when
        // one is available.
        if (windowInsetsController != null) {
            // 设置状态栏字体颜色
            windowInsetsController.setAppearanceLightStatusBars(true); //true为深色字体
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart a subclass's onCreate has finished and set its content view, so the watermark
        // is attached after that content and draws over it.
        addWaterMarker();
    }

}
