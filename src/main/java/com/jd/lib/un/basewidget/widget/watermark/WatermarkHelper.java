/*
 * Overlays a showing dialog's window with a full-size FrameLayout whose background is a
 * WatermarkDrawable built from the shared WatermarkConfig colour, size and rotation.
 * showWatermarkIfEnabled checks the config's enabled flag and non-empty text, then goes through
 * showWatermark, which passes the config text to showWatermarkText. That last method does the real
 * work and records the container, decor view and shown flag on this helper.
 */
package com.jd.lib.un.basewidget.widget.watermark;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WatermarkHelper {

    public FrameLayout container;

    public ViewGroup decorView;

    public boolean shown;

    public WatermarkConfig config = WatermarkConfig.getInstance();

    public String text;


    /**
     * show watermark if enabled
     * @param window
     */
    public void showWatermarkIfEnabled(Dialog window) {
        if (window == null) {
            return;
        }
        if (!config.isEnabled() || TextUtils.isEmpty(config.getText()))
            return;
        showWatermark(window);
    }

    /**
     * show watermark
     * @param window
     */
    public void showWatermark(Dialog window) {
        showWatermarkText(window, config.getText());
    }

    /**
     * show watermark text
     * @param window
     * @param text
     */
    public void showWatermarkText(Dialog window, String text) {
        // A null dialog, or one not yet shown, returns without adding anything, so call this after
        // show().
        if (window == null || !window.isShowing()) return;
        this.text = text;
        // Writing the text back into the shared config makes it the text that later showWatermark
        // calls reuse.
        config.setText(text);
        Context context = window.getContext();
        WatermarkDrawable watermark = new WatermarkDrawable(context);
        watermark.setText(text).setRotation(config.getRotation()).setTextColor(config.getColor()).setTextSize(config.getTextSize());

        decorView = (ViewGroup) window.getWindow().getDecorView();
        container = new FrameLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundDrawable(watermark);

        // The container is appended last among the decor view's children, so it draws over the
        // dialog content.
        decorView.addView(container);
        shown = true;
    }
}
