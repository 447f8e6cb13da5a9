/*
 * Robolectric tests of three base widgets. HorizontalRecycleView copies its own layout width and
 * height onto its inner RecyclerView, both when it is attached and when its params change.
 * WatermarkHelper adds one child to a showing dialog's decor view only while the shared
 * WatermarkConfig singleton is enabled, drawn with a WatermarkDrawable carrying the configured
 * text. SampleButton takes its text colour from the GlobalThemeController singleton when a theme
 * is set and enabled. Tests that touch singletons reset them at the end.
 */
package com.jd.lib.un;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.basewidget.widget.HorizontalRecycleView;
import com.jd.lib.un.basewidget.widget.SampleButton;
import com.jd.lib.un.basewidget.widget.watermark.WatermarkConfig;
import com.jd.lib.un.basewidget.widget.watermark.WatermarkDrawable;
import com.jd.lib.un.basewidget.widget.watermark.WatermarkHelper;
import com.jd.lib.un.global.GlobalThemeController;
import com.jd.lib.un.global.SimpleLightModeTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnWidgetsTest {

    @Test
    public void horizontalListKeepsItsInnerListAtTheOuterSize() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HorizontalRecycleView list = new HorizontalRecycleView(activity);
        // Attaching with 300 x 50 params is expected to give the inner list the same 300 x 50.
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 50));
        assertEquals(300, list.recyclerView.getLayoutParams().width);
        assertEquals(50, list.recyclerView.getLayoutParams().height);

        // Later params replace the earlier size. MATCH_PARENT (-1) is also copied as it is rather
        // than resolved to pixels.
        list.setLayoutParams(new FrameLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
        assertEquals(200, list.recyclerView.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.recyclerView.getLayoutParams().height);
    }

    @Test
    public void watermarkCoversAShowingDialogOnlyWhenEnabled() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new TextView(activity));
        dialog.show();
        ViewGroup decor = (ViewGroup) dialog.getWindow().getDecorView();
        // Baseline count of decor children, taken before any watermark call.
        int children = decor.getChildCount();

        // The text is stored on the shared singleton, which the helper later reads.
        WatermarkConfig.getInstance().setText("user 42");
        WatermarkHelper helper = new WatermarkHelper();
        WatermarkConfig.getInstance().enabled = false;
        helper.showWatermarkIfEnabled(dialog);
        // While disabled, the decor view keeps its original child count.
        assertEquals(children, decor.getChildCount());

        WatermarkConfig.getInstance().enabled = true;
        helper.showWatermarkIfEnabled(dialog);
        // Enabling adds exactly one child, and the helper keeps it as container with the drawable
        // as background.
        assertEquals(children + 1, decor.getChildCount());
        assertTrue(helper.container.getBackground() instanceof WatermarkDrawable);
        assertEquals("user 42", ((WatermarkDrawable) helper.container.getBackground()).text);
        // Turned off again so the singleton does not carry the watermark into other tests.
        WatermarkConfig.getInstance().enabled = false;
    }

    @Test
    public void sampleButtonTakesTheEnabledTheme() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SimpleLightModeTheme theme = new SimpleLightModeTheme();
        theme.context = activity;
        GlobalThemeController controller = GlobalThemeController.getInstance();
        // The controller is a singleton, so the theme and the flag stay set until the finally
        // block clears them.
        controller.themeConfig = theme;
        controller.enabled = true;
        try {
            SampleButton button = new SampleButton(activity);
            // The button reads the theme while it is constructed, so its text colour should be
            // jd_red.
            assertEquals(activity.getResources().getColor(R.color.jd_red), button.getCurrentTextColor());
        } finally {
            controller.enabled = false;
            controller.themeConfig = null;
        }
    }
}
