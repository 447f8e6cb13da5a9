/*
 * Builds the metric bubbles drawn over page views: each bubble is a layout inflated at the target
 * view's size, filled with a value, unit, optional indicator names and an up or down arrow, then
 * rendered to a Bitmap together with the rectangle it covers. getBubbleBitmap is the entry point;
 * it branches on the global sell-mode flag into createSellModeBitmap or createNormalBitmap, which
 * read the entry for the bubble id from the supplied map, pick one of the private create* builders
 * and pass its view to viewToBitmap. Every builder returns a SimpleViewBean whose int[2][2]
 * location holds {left, right} in row 0 and {top, bottom} in row 1, in pixels relative to the
 * target view. In the sx builders, one id test (sx_1 ids, two search-list ids, or a configured
 * mid-position floor) picks both the layout and the position. The class also shows short-lived
 * centered text overlays, the index one just once per process through a static flag, and reports
 * the visible item range of a RecyclerView.
 */
package com.weltetia.jdma.bubble;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.BitMapBean;
import com.weltetia.jdma.bean.widget.SimpleViewBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListItemBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListRowBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.JDMATextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @Title BubbleViewHelper
 * @Description 气泡帮助类
 */
public class BubbleViewHelper {
    private final static List<String> defaultBubbleIds = new ArrayList<>(Arrays.asList("myjd_6", "myjd_3", "home-2-86"));
    /**
     * Process-wide one-shot flag for showIndexToast: it is set on the first call that gets past
     * the null activity check and is never cleared in this class, so every later index toast is
     * skipped.
     */
    private static boolean toastShown = false;

    /**
     * Width in pixels of a bubble holding text: a fresh Paint at the given sp size measures the
     * text, the float is truncated to int, and the padding converted from dp is added. For a
     * measure of 57.8 px and padding that converts to 64 px the result is 57 + 64 = 121. The
     * computation is the same as getBubbleWidth.
     */
    public static int getSmallBubbleWidth(Activity activity, String text, int textSpSize, int paddingDp) {
        Paint mPaint = new Paint();
        mPaint.setTextSize(CommonUtil.sp2px(activity, textSpSize));
        return (int) mPaint.measureText(text) + CommonUtil.dp2px(activity, paddingDp);
    }


    /**
     * Shows a centered overlay naming the floor and its indicators for two seconds, but only on
     * the first call per process because of toastShown.
     */
    public static void showIndexToast(final Activity activity, String floorName, List<IndexBean> indicators) {
        if (activity == null) {
            return;
        }

        // The flag is read and set on the caller's thread before posting to the UI thread, so a
        // second call returns here even if the first overlay has not been shown yet.
        if (toastShown) return;
        toastShown = true;

        // Names are joined each with a leading space, so indicators "A" and "B" give " A B"; null
        // beans and empty names are skipped, and a null or empty list leaves the string empty.
        String indicatorsName = "";
        if (indicators != null && indicators.size() != 0) {
            for (IndexBean bean : indicators) {
                if (bean != null && !TextUtils.isEmpty(bean.getName())) {
                    indicatorsName = indicatorsName + " " + bean.getName();
                }
            }
        }

        // String concatenation turns a null floorName into the text "null".
        final String text = "当前为「" + floorName + "」的「" + indicatorsName + "」数据";

        // Inflating and adding views must happen on the main thread; runOnUiThread runs the block
        // at once when already on it and posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    //添加view
                    final View itemView = LayoutInflater.from(activity).inflate(R.layout.jdma_toast_text_layout, null);

                    TextView textView = itemView.findViewById(R.id.text);
                    textView.setText(text);

                    // addContentView adds the overlay to the window's content frame, so
                    // WRAP_CONTENT with CENTER gravity centers it over the existing content
                    // instead of replacing it.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    activity.getWindow().addContentView(itemView, params);

                    //移除view
                    final Handler handler = new Handler();
                    // The Handler is created inside the UI-thread block, so it binds to the main
                    // looper and the removal runs there 2000 ms later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The parent check makes the removal a no-op when the overlay has
                            // already been detached, for example if the content view was replaced
                            // in the meantime.
                            if (itemView.getParent() != null) {
                                ((ViewGroup) itemView.getParent()).removeView(itemView);
                            }
                        }
                    }, 2000);
                } catch (Exception e) {
                    // Any failure while inflating or attaching is swallowed; it is logged only in
                    // debug builds, so the caller never sees it.
                    if (LogUtil.isDebug()) {
                        LogUtil.e(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Same overlay as showIndexToast with caller-supplied text and no one-shot flag: each call
     * adds its own centered view, so overlapping calls stack on top of each other and each is
     * removed 2000 ms after it was added.
     */
    public static void showToast(final Activity activity, String text) {

        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //添加view
                    final View itemView = LayoutInflater.from(activity).inflate(R.layout.jdma_toast_text_layout, null);

                    TextView textView = itemView.findViewById(R.id.text);
                    textView.setText(text);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    activity.getWindow().addContentView(itemView, params);

                    //移除view
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (itemView.getParent() != null) {
                                ((ViewGroup) itemView.getParent()).removeView(itemView);
                            }
                        }
                    }, 2000);
                } catch (Exception e) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e(e.toString());
                    }
                }
            }
        });
    }


    /**
     * @param view       想要截屏的View
     * @param viewWidth  view的宽
     * @param viewHeight view的高
     */
    public static Bitmap viewToBitmap(View view, int viewWidth, int viewHeight) {
        // A null view or a non-positive size yields null, and the bitmap builders store that null
        // in BitMapBean unchanged, so a target view that has not been laid out produces a bean
        // with no bitmap.
        if (view == null || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }

        // Exact MeasureSpecs make the view measure to viewWidth x viewHeight, and layout then
        // places it in the same bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, viewWidth, viewHeight);
        // 获取view的高宽
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        // The bitmap takes the measured size, which matches the layout bounds. ARGB_4444 uses 2 bytes per
        // pixel, so 300x200 takes 120,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        // The view is drawn straight into the bitmap through a Canvas; it does not need to be
        // attached to a window because measure and layout were done above.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Returns the text, cut to fit width pixels at the given sp size. Example: width 50 and each
     * character 12 px wide on "12345": prefixes measure 12, 24, 36, 48 (all under 50) and then 60,
     * so newText is "1234"; since that is shorter than the text, its last character is dropped and
     * "123..." is returned. Text that fits entirely comes back unchanged.
     */
    public static String getVisibleSmallText(Activity activity, int width, String text, int textSize) {
        LogUtil.w("ViewUtil", "getVisibleSmallText 原始字符串: " + text + ",viewWidth:" + width);

        String newText = "";

        Paint mPaint = new Paint();
        mPaint.setTextSize(CommonUtil.sp2px(activity, textSize));

        //判断text能否塞进 width
        for (int i = 1; i < (text.length() + 1); i++) {
            // Prefixes grow one character at a time, and the loop stops at the first prefix that
            // is not narrower than width. If even the first character does not fit, newText stays
            // empty and only the ellipsis is returned. An empty text returns "". A null text throws
            // before any try block.
            try {
                String subString = text.substring(0, i);
                float fNum = mPaint.measureText(subString);
                if (fNum < width) {
                    newText = subString;
                } else {
                    break;
                }
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        }


        try {
            // The ellipsis is added whenever something was cut; it stands alone if no character fit.
            // Only the prefix was measured against width; the appended "..." was not.
            if (text.length() != newText.length()) {
                // The last kept character is dropped to leave room for the ellipsis, so a fitting
                // prefix "1234" becomes "123...".
                newText = newText.length() > 0 ? newText.substring(0, newText.length() - 1) + "..." : "...";
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        LogUtil.w("ViewUtil", "getVisibleSmallText newText: " + newText);

        return newText;

    }


    /**
     * Identical computation to getSmallBubbleWidth: measured text width, truncated to int, plus
     * the dp padding in pixels; the bubble builders use it at 12 sp.
     */
    public static int getBubbleWidth(Activity activity, String text, int textSpSize, int paddingDp) {
        Paint mPaint = new Paint();
        mPaint.setTextSize(CommonUtil.sp2px(activity, textSpSize));
        return (int) mPaint.measureText(text) + CommonUtil.dp2px(activity, paddingDp);
    }


    /**
     * Measured text width without padding, truncated to int; createSmallBubble uses it to decide
     * whether the arrow still has room.
     */
    public static int getTextWidth(Activity activity, String text, int textSpSize) {
        Paint mPaint = new Paint();
        mPaint.setTextSize(CommonUtil.sp2px(activity, textSpSize));
        return (int) mPaint.measureText(text);
    }


    /**
     * True when the floor id contains any entry of the comma-separated mid-position list from
     * SwitchConfig. Example: list "a_1,b_2" and floor "x_b_2_y" gives true. The match is by
     * substring, so an empty entry such as the middle of "a,,b" matches every floor. An empty or
     * missing list gives false, and any exception, such as a null floor with a non-empty list, is
     * caught and also gives false. The config is re-read on every call.
     */
    private static boolean isMidPositionFloor(String floor) {
        try {
            String sRange = SwitchConfig.getInstance().getFlowMapMidPosList();
            if (!TextUtils.isEmpty(sRange)) {
                String[] arr = sRange.split(",");
                for (String str : arr) {
                    if (floor.contains(str)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return false;
    }


    /**
     * Single-metric bubble for sx-type floors. When the id test holds it uses the sx1 layout and a
     * vertically centered position; otherwise the sx layout pinned to the top. The id test is
     * evaluated twice, once for the layout and once for the location, and both must agree.
     */
    private static SimpleViewBean createSxBubble(Activity activity, View view, String bubble_id, String sValue, String sUnit,
                                                 String sUptick, boolean isUp, List<IndexBean> indicators, boolean isABFlag) {

        LogUtil.w("bubble_id2", bubble_id);
        int margin = 0;
        View popView;
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") || bubble_id.contains("Searchlist_ShopPopup_Expo") || bubble_id.contains("Searchlist_Topnewpd3_Expo")
                || isMidPositionFloor(bubble_id)) {
            popView = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx1_layout, null);
        } else {
            popView = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx_layout, null);
        }

        // The root is sized to the target view so that viewToBitmap, which renders at the target
        // view's width and height, lays the bubble out in the same coordinate space as the
        // location computed below.
        popView.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));


        RelativeLayout main_layout = popView.findViewById(R.id.main_layout);
        RelativeLayout sx_layout = popView.findViewById(R.id.sx_layout);
        JDMATextView sx_data = popView.findViewById(R.id.sx_data);
        TextView sx_unit = popView.findViewById(R.id.sx_unit);
        ImageView sx_img = popView.findViewById(R.id.sx_img);

        ImageView ab_flag_layout = main_layout.findViewById(R.id.ab_flag_layout);
        View ab_flag_state_view = main_layout.findViewById(R.id.ab_flag_state_view);

        // The arrow is hidden when the change text is empty or a lone "-", since there is no
        // direction to show.
        if (TextUtils.isEmpty(sUptick) || "-".equals(sUptick)) {
            sx_img.setVisibility(View.GONE);
        }

        //气泡的整个宽度
        int layoutW = getBubbleWidth(activity, sValue + sUnit, 12, 22);

        // The AB mark adds 10 dp to the bubble width so the mark fits beside the value.
        if (isABFlag) {
            ab_flag_layout.setVisibility(View.VISIBLE);
            ab_flag_state_view.setVisibility(View.VISIBLE);
            layoutW = layoutW + CommonUtil.dp2px(activity, 10f);
        } else {
            ab_flag_layout.setVisibility(View.GONE);
            ab_flag_state_view.setVisibility(View.GONE);
        }

        // The bubble row is a fixed 20 dp high, which the location rectangle below repeats.
        int layoutH = CommonUtil.dp2px(activity, 20f);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (layoutW), layoutH);

        margin = CommonUtil.dp2px(activity, 4f);
        // With margin at 4 dp, the bubble sits 8 dp from the left and 2 dp from the other edges;
        // for a margin of 12 px that is 24 px left and 6 px on the other sides.
        layoutParams.setMargins(margin * 2, margin / 2, margin / 2, margin / 2);  //4个参数按顺序分别是左上右下

        sx_layout.setLayoutParams(layoutParams);

        sx_data.setText(sValue);
        sx_unit.setText(sUnit);
        sx_img.setImageResource(isUp ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        //气泡所在区域的坐标
        int[][] xy = new int[2][2];

        // The horizontal extent here is a fixed 80 dp past the 8 dp left offset, not layoutW, so
        // the reported rectangle does not follow the measured width.
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") || bubble_id.contains("Searchlist_ShopPopup_Expo") || bubble_id.contains("Searchlist_Topnewpd3_Expo")
                || isMidPositionFloor(bubble_id)) {

            xy[0][0] = margin * 2;
            xy[0][1] = CommonUtil.dp2px(activity, 80f) + (margin * 2);
            // Vertically centered 20 dp band: for a 300 px tall view and 20 dp equal to 60 px, the
            // band is 150 - 30 = 120 to 150 + 30 = 180.
            xy[1][0] = view.getHeight() / 2 - CommonUtil.dp2px(activity, 20f) / 2;
            xy[1][1] = view.getHeight() / 2 + CommonUtil.dp2px(activity, 20f) / 2;

        } else {
            xy[0][0] = margin * 2;
            xy[0][1] = CommonUtil.dp2px(activity, 80f) + (margin * 2);
            // Top band: starts at the 2 dp top margin and ends 20 dp below it, matching the
            // margins set on sx_layout.
            xy[1][0] = margin / 2;
            xy[1][1] = CommonUtil.dp2px(activity, 20f) + (margin / 2);
        }

        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(popView);
        simpleViewBean.setPopLocation(xy);
        return simpleViewBean;
    }

    /**
     * 双指标气泡布局     （指标名称1  数值  单位  箭头）（指标名称2  数值  单位  箭头）
     */
    private static SimpleViewBean createSxTwoBubble(Activity activity, View view, String bubble_id,
                                                    List<BubbleListRowBean> rowList, List<IndexBean> indicators,
                                                    boolean isABFlag) {

        // Two-metric bubble for sx-type floors, showing name, value, unit and arrow for the first
        // two indicators and rows. It chooses between the sx1 two-layout and the sx two-layout
        // with the same id test as createSxBubble, and here the rectangle follows the measured
        // width.
        LogUtil.w("bubble_id1", bubble_id);
        int margin = 0;
        View popView;
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") ||
                bubble_id.contains("Searchlist_ShopPopup_Expo") || bubble_id.contains("Searchlist_Topnewpd3_Expo")
                || isMidPositionFloor(bubble_id)) {
            popView = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx1_two_layout, null);
        } else {
            popView = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx_two_layout, null);
        }

        popView.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));

        String leftIndexName = "";
        String rightIndexName = "";
        // The second indicator name is read only when the first entry is non-null; a null first
        // entry leaves both names empty.
        if (indicators != null && indicators.size() != 0 && indicators.get(0) != null) {
            leftIndexName = indicators.get(0).getName();
            if (indicators.size() > 1 && indicators.get(1) != null) {
                rightIndexName = indicators.get(1).getName();
            }
        }

        String line1Value = "";
        String line2Value = "";
        String line1Unit = "";
        String line2Unit = "";
        String sUptick1 = "";
        String sUptick2 = "";
        boolean isUptick1 = false;
        boolean isUptick2 = false;

        // Only rows 0 and 1 are read; further rows are ignored, and a null row leaves its value,
        // unit and change at the empty defaults with the arrow direction false.
        if (rowList != null && rowList.size() != 0) {
            for (int i = 0; i < rowList.size(); i++) {
                BubbleListRowBean bean = rowList.get(i);
                if (bean == null) {
                    continue;
                }

                if (i == 0) {
                    line1Value = bean.getValue() + "";
                    line1Unit = bean.getUnit() + "";
                    sUptick1 = bean.getUptick() + "";
                    // Sign rule: when the change text is longer than one character and contains
                    // "-", its first character is removed and the direction is down, so "-8.8%"
                    // becomes "8.8%" down; "5%" stays up. A lone "-" is treated as up but its
                    // arrow is hidden later.
                    if (sUptick1.length() > 1 && sUptick1.contains("-")) {
                        sUptick1 = sUptick1.substring(1);
                        isUptick1 = false;
                    } else {
                        isUptick1 = true;
                    }
                } else if (i == 1) {
                    line2Value = bean.getValue() + "";
                    line2Unit = bean.getUnit() + "";
                    sUptick2 = bean.getUptick() + "";
                    if (sUptick2.length() > 1 && sUptick2.contains("-")) {
                        sUptick2 = sUptick2.substring(1);
                        isUptick2 = false;
                    } else {
                        isUptick2 = true;
                    }
                }
            }
        }

        //测试数据
        if (MtaPopUtil.isTestData) {
            // With test data on, placeholder values replace the parsed ones. The change strings
            // here only decide arrow visibility, since their text is never put on a view, and the
            // direction flags keep the values derived from rowList.
            sUptick1 = "-8.8%";
            sUptick2 = "-8.8%";
            line1Value = "88.8";
            line2Value = "66.6";
            line2Unit = "万";
            line1Unit = "万";
        }

        RelativeLayout main_layout = popView.findViewById(R.id.main_layout);
        RelativeLayout sx_layout = popView.findViewById(R.id.sx_layout);

        //第一个指标
        TextView sx_data_index_name1 = popView.findViewById(R.id.sx_data_index_name1);
        JDMATextView sx_data1 = popView.findViewById(R.id.sx_data1);
        TextView sx_unit1 = popView.findViewById(R.id.sx_unit1);
        ImageView sx_img1 = popView.findViewById(R.id.sx_img1);
        // First arrow is hidden for an empty or lone "-" change; the second arrow is checked the
        // same way after the AB views are looked up.
        if (TextUtils.isEmpty(sUptick1) || "-".equals(sUptick1)) {
            sx_img1.setVisibility(View.GONE);
        }
        //第二个指标
        TextView sx_data_index_name2 = popView.findViewById(R.id.sx_data_index_name2);
        JDMATextView sx_data2 = popView.findViewById(R.id.sx_data2);
        TextView sx_unit2 = popView.findViewById(R.id.sx_unit2);
        ImageView sx_img2 = popView.findViewById(R.id.sx_img2);


        ImageView ab_flag_layout = main_layout.findViewById(R.id.ab_flag_layout);
        //ab 版标识
        View ab_flag_state_view = main_layout.findViewById(R.id.ab_flag_state_view);

        // Unlike the single-metric bubble, showing the AB mark here does not widen the bubble.
        if (isABFlag) {
            ab_flag_layout.setVisibility(View.VISIBLE);
            ab_flag_state_view.setVisibility(View.VISIBLE);
        } else {
            ab_flag_layout.setVisibility(View.GONE);
            ab_flag_state_view.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(sUptick2) || "-".equals(sUptick2)) {
            sx_img2.setVisibility(View.GONE);
        }

        // Names are set on the views only for entries that exist and are non-null; missing ones
        // keep whatever text the layout defines.
        if (indicators != null) {
            if (indicators.size() > 0) {
                if (indicators.get(0) != null) {
                    sx_data_index_name1.setText(indicators.get(0).getName());
                }
            }
            if (indicators.size() > 1) {
                if (indicators.get(1) != null) {
                    sx_data_index_name2.setText(indicators.get(1).getName());
                }
            }
        }

        sx_data1.setText(line1Value);
        sx_unit1.setText(line1Unit);
        sx_img1.setImageResource(isUptick1 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        sx_data2.setText(line2Value);
        sx_unit2.setText(line2Unit);
        sx_img2.setImageResource(isUptick2 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        //气泡的整个宽度
        int layoutW = 0;


        // Sx1-type bubbles measure both indicator names along with values and units and add 40 dp;
        // the others measure values and units only and add 50 dp, all at 12 sp.
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") || bubble_id.contains("Searchlist_ShopPopup_Expo") || bubble_id.contains("Searchlist_Topnewpd3_Expo")
                || isMidPositionFloor(bubble_id)) {
            layoutW = getBubbleWidth(activity, leftIndexName + rightIndexName + line1Value + line2Value + line1Unit + line2Unit,
                    12, 40);
        } else {
            layoutW = getBubbleWidth(activity, line1Value + line2Value + line1Unit + line2Unit, 12, 50);
        }

        int layoutH = CommonUtil.dp2px(activity, 20f);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (layoutW), layoutH);

        // Same margins as createSxBubble: 8 dp on the left and 2 dp on the other sides.
        margin = CommonUtil.dp2px(activity, 4f);
        layoutParams.setMargins(margin * 2, margin / 2, margin / 2, margin / 2);  //4个参数按顺序分别是左上右下

        sx_layout.setLayoutParams(layoutParams);


        int xL = 0;
        int xR = 0;
        int yT = 0;
        int yB = 0;
        // The right edge is the measured bubble width past the 8 dp left offset; the top and
        // bottom follow the same centered or top band as createSxBubble.
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_")
                || bubble_id.contains("Searchlist_ShopPopup_Expo") || bubble_id.contains("Searchlist_Topnewpd3_Expo")
                || isMidPositionFloor(bubble_id)) {
            xL = margin * 2;
            xR = layoutW + (margin * 2);
            yT = view.getHeight() / 2 - CommonUtil.dp2px(activity, 20f) / 2;
            yB = view.getHeight() / 2 + CommonUtil.dp2px(activity, 20f) / 2;
        } else {
            xL = margin * 2;
            xR = layoutW + (margin * 2);
            yT = margin / 2;
            yB = CommonUtil.dp2px(activity, 20f) + (margin / 2);
        }

        //气泡所在区域的坐标
        int[][] xy = new int[2][2];
        xy[0][0] = xL;
        xy[0][1] = xR;
        xy[1][0] = yT;
        xy[1][1] = yB;

        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(popView);
        simpleViewBean.setPopLocation(xy);
        return simpleViewBean;
    }


    //获得两个箭头的宽度
    private static int getTwoRowWidth(Activity activity, List<BubbleListRowBean> listRow) {

        // Minimum width for the small two-metric bubble: the first two rows' values and units are
        // concatenated, measured at 11 sp and padded by 32 dp; the change texts are not part of
        // the width. An exception returns 0, which makes the caller's width check pass for any
        // view.
        int layoutW = 0;

        try {

            String sValue2 = "";
            String sValue1 = "";
            String sUnit1 = "";
            String sUnit2 = "";
            String sUptick1 = "";
            String sUptick2 = "";

            //双箭头
            if (listRow == null || listRow.size() == 0) {
                sValue1 = "";
                sValue2 = "";
                sUnit1 = "";
                sUnit2 = "";
                sUptick1 = "";
                sUptick2 = "";
            } else {
                BubbleListRowBean bean;
                for (int i = 0; i < listRow.size(); i++) {
                    bean = listRow.get(i);
                    if (bean == null) {
                        continue;
                    }

                    if (i == 0) {
                        sValue1 = bean.getValue() + "";
                        sUnit1 = bean.getUnit() + "";
                        sUptick1 = bean.getUptick() + "";
                        if (sUptick1.length() > 1 && sUptick1.contains("-")) {
                            sUptick1 = sUptick1.substring(1);
                        }

                    } else if (i == 1) {
                        sValue2 = bean.getValue() + "";
                        sUnit2 = bean.getUnit() + "";
                        sUptick2 = bean.getUptick() + "";
                        if (sUptick2.length() > 1 && sUptick2.contains("-")) {
                            sUptick2 = sUptick2.substring(1);
                        }
                    }
                }
            }

            //测试数据
            if (MtaPopUtil.isTestData) {
                // Test data replaces only values and units, the parts that feed the width.
                sValue1 = "88.8";
                sValue2 = "66.6";
                sUnit1 = "万";
                sUnit2 = "万";
            }

            //气泡的整个宽度
            layoutW = getSmallBubbleWidth(activity, sValue1 + sValue2 + sUnit1 + sUnit2, 11, 32);

        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        return layoutW;
    }


    /**
     * 判断坐标是否位于view内
     */
    public static boolean isPointInView(View view, int x, int y) {

        // Hit test in screen coordinates with both edges inclusive. Example: a view at (100, 200)
        // sized 50 x 40 accepts x from 100 to 150 and y from 200 to 240, so a point exactly on the
        // right or bottom edge counts as inside.
        if (view == null)
            return false;

        // 坐标原点位于第一个像素的左上角
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int[][] xy = new int[2][2];
        xy[0][0] = location[0];
        xy[0][1] = location[0] + view.getWidth();
        xy[1][0] = location[1];
        xy[1][1] = location[1] + view.getHeight();

        if (x >= xy[0][0] && x <= xy[0][1]) {
            if (y >= xy[1][0] && y <= xy[1][1]) {
                return true;
            }
        }
        return false;
    }


    /**
     * @return 获取有双气泡数据的气泡
     */
    private static SimpleViewBean createBigTwoBubble(Activity activity, View windowView, String bubbleId, List<BubbleListRowBean> rowList, List<IndexBean> indexList, boolean isABFlag) {
        // Large two-metric bubble anchored to the top right of the target view, with an optional
        // ad label row below it.
        LogUtil.w("bubble_id4", bubbleId);
        int margin = 0;
        RelativeLayout.LayoutParams layoutParams;
        int alignW;
        int layoutW;
        int layoutH;

        View popView = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_big_two_layout, null);
        popView.setLayoutParams(new ViewGroup.LayoutParams(windowView.getWidth(), windowView.getHeight()));

        String indexName1 = "";
        String indexName2 = "";
        String sValue1 = "";
        String sUnit1 = "";
        String sUptick1 = "";
        String sValue2 = "";
        String sUnit2 = "";
        String sUptick2 = "";
        boolean isUptick1 = false;
        boolean isUptick2 = false;

        // Like the sx variant, the second indicator name is read only when the first entry is
        // non-null.
        if (!(indexList == null || indexList.size() == 0)) {
            if (indexList.get(0) != null) {
                indexName1 = indexList.get(0).getName();
                if (indexList.size() > 1) {
                    if (indexList.get(1) != null) {
                        indexName2 = indexList.get(1).getName();
                    }
                }
            }
        }

        BubbleListRowBean bean;
        if (rowList == null || rowList.size() == 0) {
            sValue1 = "";
            sValue2 = "";
            sUnit1 = "";
            sUnit2 = "";
            sUptick1 = "";
            sUptick2 = "";
        } else {
            for (int i = 0; i < rowList.size(); i++) {
                bean = rowList.get(i);
                if (bean == null) {
                    continue;
                }

                // Row parsing follows the same sign rule as createSxTwoBubble: a leading "-" is
                // stripped and marks the direction as down.
                if (i == 0) {
                    sValue1 = bean.getValue() + "";
                    sUnit1 = bean.getUnit() + "";
                    sUptick1 = bean.getUptick() + "";
                    if (sUptick1.length() > 1 && sUptick1.contains("-")) {
                        sUptick1 = sUptick1.substring(1);
                        isUptick1 = false;
                    } else {
                        isUptick1 = true;
                    }
                } else if (i == 1) {
                    sValue2 = bean.getValue() + "";
                    sUnit2 = bean.getUnit() + "";
                    sUptick2 = bean.getUptick() + "";
                    if (sUptick2.length() > 1 && sUptick2.contains("-")) {
                        sUptick2 = sUptick2.substring(1);
                        isUptick2 = false;
                    } else {
                        isUptick2 = true;
                    }
                }
            }
        }
        //测试数据
        if (MtaPopUtil.isTestData) {
            // Test data sets the change strings only for arrow visibility; their text is not shown
            // and the direction flags keep the parsed values.
            sValue1 = "88.8";
            sValue2 = "66.6";
            sUnit1 = "万";
            sUnit2 = "万";
            sUptick1 = "-8.8%";
            sUptick2 = "-8.8%";
        }
        RelativeLayout large_layout = popView.findViewById(R.id.large_layout);

        TextView large_index_name_1 = popView.findViewById(R.id.large_index_name_1);

        JDMATextView large_data1 = popView.findViewById(R.id.large_data_1);

        TextView large_unit_1 = popView.findViewById(R.id.large_unit_1);


        ImageView large_img_1 = popView.findViewById(R.id.large_img_1);

        // Each arrow is hidden separately when its change text is empty or a lone "-".
        if (TextUtils.isEmpty(sUptick1) || "-".equals(sUptick1)) {
            large_img_1.setVisibility(View.GONE);
        }


        TextView large_index_name_2 = popView.findViewById(R.id.large_index_name_2);

        JDMATextView large_data2 = popView.findViewById(R.id.large_data_2);

        TextView large_unit_2 = popView.findViewById(R.id.large_unit_2);


        ImageView large_img_2 = popView.findViewById(R.id.large_img_2);

        ImageView ab_flag_layout = popView.findViewById(R.id.ab_flag_layout);

        //ab 版标识
        View ab_flag_state_view = popView.findViewById(R.id.ab_flag_state_view);


        if (TextUtils.isEmpty(sUptick2) || "-".equals(sUptick2)) {
            large_img_2.setVisibility(View.GONE);
        }


        large_index_name_1.setText(indexName1);
        large_data1.setText(sValue1);
        large_unit_1.setText(sUnit1);
        large_img_1.setImageResource(isUptick1 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        large_index_name_2.setText(indexName2);
        large_data2.setText(sValue2);
        large_unit_2.setText(sUnit2);
        large_img_2.setImageResource(isUptick2 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        // 计算指标标题的宽度
        int leftNameW = getBubbleWidth(activity, indexName1, 12, 14);
        int rightNameW = getBubbleWidth(activity, indexName2, 12, 14);

        // 计算气泡的总宽度
        int leftW = getBubbleWidth(activity, sValue1 + sUnit1 + sUnit1, 12, 14);
        int dartW = leftW > leftNameW ? leftW : leftNameW;
        int rightW = getBubbleWidth(activity, sValue2 + sUnit2 + sUnit2, 12, 14);
        dartW += rightW > rightNameW ? rightW : rightNameW;

        alignW = dartW;

        //气泡的整个宽度
        layoutW = alignW;
        layoutH = CommonUtil.dp2px(activity, 38f);

        // The AB mark is shown only when 12 dp more still fits inside the target view; otherwise
        // it stays hidden even if isABFlag is true, and the width is not increased.
        if (isABFlag && CommonUtil.dp2px(activity, 12f) + dartW < windowView.getWidth()) {
            ab_flag_layout.setVisibility(View.VISIBLE);
            ab_flag_state_view.setVisibility(View.VISIBLE);
            layoutW = layoutW + CommonUtil.dp2px(activity, 12f);
        } else {
            ab_flag_layout.setVisibility(View.GONE);
            ab_flag_state_view.setVisibility(View.GONE);
        }

        layoutParams = new RelativeLayout.LayoutParams(
                (layoutW), layoutH);

        margin = CommonUtil.dp2px(activity, 4f);
        // Margins are 2 dp on every side here, unlike the 8 dp left offset of the sx bubbles.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);  //4个参数按顺序分别是左上右下

        large_layout.setLayoutParams(layoutParams);


        //增加广告标识
        try {
            // The floor bean is read from the target view's tag; a tag of another type throws
            // ClassCastException, which the catch below absorbs, leaving the ad label as the
            // layout defines it.
            FlowMapInterfaceBean floorBean = (FlowMapInterfaceBean) windowView.getTag(R.id.jdma_flow_map_tag_id);

            RelativeLayout searchSourceLayout = popView.findViewById(R.id.search_source_layout);
            // The label row appears only for the ad search source; it takes the bubble's width and
            // is placed below large_layout, with no top margin so it joins the bubble.
            if (floorBean != null && "广告".equals(floorBean.getSearch_source())) {
                searchSourceLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams searchSourceLayoutParams = new RelativeLayout.LayoutParams(
                        (layoutW), RelativeLayout.LayoutParams.WRAP_CONTENT);

                searchSourceLayoutParams.setMargins(margin / 2, 0, margin / 2, margin / 2);  //4个参数按顺序分别是左上右下

                searchSourceLayoutParams.addRule(RelativeLayout.BELOW, R.id.large_layout);                //居于view

                searchSourceLayout.setLayoutParams(searchSourceLayoutParams);
            } else {
                searchSourceLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {


            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        //气泡所在区域的坐标
        int[][] xy = new int[2][2];
        // Top-right anchor: left is the view width minus margin minus bubble width. For a 360 px
        // view, 12 px margin and 150 px bubble, the range is 198 to 360. The bottom covers the 38
        // dp bubble plus margin, not the ad label row.
        xy[0][0] = windowView.getWidth() - margin - layoutW;
        xy[0][1] = windowView.getWidth();

        xy[1][0] = 0;
        xy[1][1] = margin + CommonUtil.dp2px(activity, 38f);

        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(popView);
        simpleViewBean.setPopLocation(xy);
        return simpleViewBean;
    }


    /**
     * @return 获取有双气泡数据的小气泡
     */
    private static SimpleViewBean createSmallTwoBubble(Activity activity, View windowView, String bubbleId, List<BubbleListRowBean> rowList, List<IndexBean> indexList, boolean isABFlag) {
        // Small two-metric bubble centered horizontally at the top of the target view.
        LogUtil.w("bubble_id6", bubbleId);
        int margin = 0;
        RelativeLayout.LayoutParams layoutParams;
        int layoutW;
        int layoutH;
        RelativeLayout main_layout;
        View popView = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_small_two_layout, null);
        popView.setLayoutParams(new ViewGroup.LayoutParams(windowView.getWidth(), windowView.getHeight()));
        String sValue1 = "";
        String sUnit1 = "";
        String sUptick1 = "";
        String sValue2 = "";
        String sUnit2 = "";
        String sUptick2 = "";
        boolean isUptick1 = false;
        boolean isUptick2 = false;

        BubbleListRowBean bean;
        if (rowList == null || rowList.size() == 0) {
            sValue1 = "";
            sValue2 = "";
            sUnit1 = "";
            sUnit2 = "";
            sUptick1 = "";
            sUptick2 = "";
        } else {
            for (int i = 0; i < rowList.size(); i++) {
                bean = rowList.get(i);
                if (bean == null) {
                    continue;
                }

                // Same two-row parsing and sign rule as the other two-metric builders.
                if (i == 0) {
                    sValue1 = bean.getValue() + "";
                    sUnit1 = bean.getUnit() + "";
                    sUptick1 = bean.getUptick() + "";
                    if (sUptick1.length() > 1 && sUptick1.contains("-")) {
                        sUptick1 = sUptick1.substring(1);
                        isUptick1 = false;
                    } else {
                        isUptick1 = true;
                    }
                } else if (i == 1) {
                    sValue2 = bean.getValue() + "";
                    sUnit2 = bean.getUnit() + "";
                    sUptick2 = bean.getUptick() + "";
                    if (sUptick2.length() > 1 && sUptick2.contains("-")) {
                        sUptick2 = sUptick2.substring(1);
                        isUptick2 = false;
                    } else {
                        isUptick2 = true;
                    }
                }
            }
        }
        //测试数据
        if (MtaPopUtil.isTestData) {
            // Test data again only affects arrow visibility through the change strings; directions
            // keep the parsed values.
            sValue1 = "88.8";
            sValue2 = "66.6";
            sUnit1 = "万";
            sUnit2 = "万";
            sUptick1 = "-8.8%";
            sUptick2 = "-8.8%";
        }
        main_layout = popView.findViewById(R.id.main_layout);
        RelativeLayout sx_layout = popView.findViewById(R.id.sx_layout);

        //第一个指标
        TextView sx_data_index_name1 = popView.findViewById(R.id.sx_data_index_name1);
        JDMATextView sx_data1 = popView.findViewById(R.id.sx_data1);
        TextView sx_unit1 = popView.findViewById(R.id.sx_unit1);
        ImageView sx_img1 = popView.findViewById(R.id.sx_img1);
        if (TextUtils.isEmpty(sUptick1) || "-".equals(sUptick1)) {
            sx_img1.setVisibility(View.GONE);
        }
        //第二个指标
        TextView sx_data_index_name2 = popView.findViewById(R.id.sx_data_index_name2);
        JDMATextView sx_data2 = popView.findViewById(R.id.sx_data2);
        TextView sx_unit2 = popView.findViewById(R.id.sx_unit2);
        ImageView sx_img2 = popView.findViewById(R.id.sx_img2);

        //ab 版标识
        ImageView ab_flag_layout = popView.findViewById(R.id.ab_flag_layout);
        View ab_flag_state_view = popView.findViewById(R.id.ab_flag_state_view);


        if (TextUtils.isEmpty(sUptick2) || "-".equals(sUptick2)) {
            sx_img2.setVisibility(View.GONE);
        }

        // Names come straight from the indicator list; missing or null entries leave the layout's
        // own text.
        if (indexList != null) {
            if (indexList.size() > 0) {
                if (indexList.get(0) != null) {
                    sx_data_index_name1.setText(indexList.get(0).getName());
                }
            }
            if (indexList.size() > 1) {
                if (indexList.get(1) != null) {
                    sx_data_index_name2.setText(indexList.get(1).getName());
                }
            }

        }

        sx_data1.setText(sValue1);
        sx_unit1.setText(sUnit1);
        sx_img1.setImageResource(isUptick1 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);
        sx_data2.setText(sValue2);
        sx_unit2.setText(sUnit2);
        sx_img2.setImageResource(isUptick2 ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);


        //气泡的整个宽度
        layoutW = getSmallBubbleWidth(activity, sValue1 + sValue2 + sUnit1 + sUnit2, 11, 30);
        // Width is measured from values and units at 11 sp plus 30 dp, and the height is fixed at
        // 20 dp.
        layoutH = CommonUtil.dp2px(activity, 20f);

        // The AB mark adds 6 dp, but only when the widened bubble still fits inside the target
        // view; otherwise it stays hidden.
        if (isABFlag && CommonUtil.dp2px(activity, 6f) + layoutW < windowView.getWidth()) {
            ab_flag_layout.setVisibility(View.VISIBLE);
            ab_flag_state_view.setVisibility(View.VISIBLE);
            layoutW = layoutW + CommonUtil.dp2px(activity, 6f);
        } else {
            ab_flag_layout.setVisibility(View.GONE);
            ab_flag_state_view.setVisibility(View.GONE);
        }

        layoutParams = new RelativeLayout.LayoutParams(
                (layoutW), layoutH);
        margin = CommonUtil.dp2px(activity, 4f);
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);  //4个参数按顺序分别是左上右下

        sx_layout.setLayoutParams(layoutParams);


        //气泡所在区域的坐标
        int[][] xy = new int[2][2];
        // Centered horizontally with margin on both sides. Example: a 300 px view, 120 px bubble
        // and 12 px margin give 150 - 60 - 12 = 78 to 150 + 60 + 12 = 222.
        xy[0][0] = windowView.getWidth() / 2 - layoutW / 2 - margin;
        xy[0][1] = windowView.getWidth() / 2 + layoutW / 2 + margin;

        xy[1][0] = margin / 2;
        xy[1][1] = CommonUtil.dp2px(activity, 20f) + (margin / 2);

        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(popView);
        simpleViewBean.setPopLocation(xy);
        return simpleViewBean;
    }

    /**
     * 小气泡代码
     */
    private static SimpleViewBean createSmallBubble(Activity activity, View windowView, String bubbleId, String sValue,
                                                    String sUnit, String sUptick, boolean isUp,
                                                    List<IndexBean> indexList, boolean isABFlag) {
        // Single-metric small bubble centered at the top; it fits the width to the target view and
        // truncates the text when it does not fit, hiding the unit and arrow in that case.
        LogUtil.w("bubble_id7", bubbleId);
        int margin = 0;

        View popView = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_small_layout, null);
        popView.setLayoutParams(new ViewGroup.LayoutParams(windowView.getWidth(), windowView.getHeight()));

        LinearLayout small_layout = popView.findViewById(R.id.small_layout);
        LinearLayout small_data_layout = popView.findViewById(R.id.small_data_layout);

        JDMATextView small_data = popView.findViewById(R.id.small_data);

        TextView small_unit = popView.findViewById(R.id.small_unit);

        ImageView small_img = popView.findViewById(R.id.small_img);

        //ab 版标识
        ImageView ab_flag_layout = popView.findViewById(R.id.ab_flag_layout);

        // The margin is computed first because the width rules below depend on it.
        margin = CommonUtil.dp2px(activity, 4f);

        //气泡的整个宽度
        int layoutW = CommonUtil.dp2px(activity, 100f);
        // Defaults are 100 dp wide and 19 dp high before the size checks.
        int layoutH = CommonUtil.dp2px(activity, 19f);

        // With the AB mark the bubble takes the whole view width less one margin. Without it,
        // views wider than 120 dp get a width measured from value and unit at 11 sp plus 25 dp,
        // while narrower views keep 100 dp unless that plus the margin would overflow, in which
        // case it shrinks to view width minus margin.
        if (isABFlag) {
            // 气泡的宽度修改到可以展示的位置
            layoutW = windowView.getWidth() - margin;
            ab_flag_layout.setVisibility(View.VISIBLE);
        } else {
            ab_flag_layout.setVisibility(View.GONE);
            if (windowView.getWidth() > CommonUtil.dp2px(activity, 120f)) {
                //如果window的width大于120
                layoutW = getSmallBubbleWidth(activity, sValue + sUnit, 11, 25);
            } else {
                if (layoutW + margin > windowView.getWidth()) {
                    //如果默认的layoutW + margin 大于window的width
                    layoutW = windowView.getWidth() - margin;
                }
            }
        }

        int finalLayoutH = layoutH;
        // The height is clamped the same way, so a view shorter than 19 dp plus margin gets a
        // bubble of view height minus margin.
        if (layoutH + margin > windowView.getHeight()) {
            //如果默认的layoutH+margin大于window的height
            finalLayoutH = windowView.getHeight() - margin;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (layoutW), finalLayoutH);

        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);  //4个参数按顺序分别是左上右下

        small_layout.setLayoutParams(layoutParams);

        // Value and unit are truncated together: to the bubble width less 20 dp when the AB mark
        // is shown, otherwise to the view width less 10 dp.
        String floor_width = getVisibleSmallText(activity, isABFlag ? layoutW - CommonUtil.dp2px(activity, 20f) : windowView.getWidth() - CommonUtil.dp2px(activity, 10f), sValue + sUnit, 11);

        small_data.setText(floor_width);
        small_unit.setText(sUnit);
        small_img.setImageResource(isUp ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        int arrowSize = getTextWidth(activity, floor_width, 11);


        // The arrow is hidden when fewer than 30 raw pixels (not dp) remain beside the text.
        // Example: a 120 px bubble and 95 px of text leave 25, so the arrow goes.
        if ((layoutW - arrowSize) < 30) {
            small_img.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(sUptick) || "-".equals(sUptick)) {
            small_img.setVisibility(View.GONE);
        }

        // Truncated text hides the unit and arrow; with the AB mark only "..." is shown, without
        // it the truncated value-and-unit text set above stays. Text that fits is replaced by the
        // bare value, since the unit has its own view.
        if (floor_width.contains("...")) {
            // 文字显示不全时隐藏单位和箭头
            small_unit.setVisibility(View.GONE);
            small_img.setVisibility(View.GONE);

            if (isABFlag) {
                small_data.setText("...");
            }
        } else {
            small_data.setText(sValue);
        }

        //气泡所在区域的坐标
        int[][] xy = new int[2][2];
        xy[0][0] = 0;
        xy[0][1] = layoutW;

        // Centered when the view has room: for a 300 px view, 120 px bubble and 12 px margin,
        // sxMargin is 84 and the range is 84 to 204; otherwise the bubble starts at 0.
        if (windowView.getWidth() > layoutW + margin) {
            int sxMargin = (windowView.getWidth() - layoutW - margin) / 2;
            xy[0][0] = sxMargin;
            xy[0][1] = layoutW + sxMargin;
        }

        xy[1][0] = margin / 2;
        // The vertical band is the fixed 19 dp from the top margin and does not follow the clamped
        // height.
        xy[1][1] = CommonUtil.dp2px(activity, 19f) + (margin / 2);

        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(popView);
        simpleViewBean.setPopLocation(xy);
        return simpleViewBean;
    }

    /**
     * Single-metric large bubble anchored to the top right, showing the first indicator name,
     * value, unit and arrow, with the optional ad label row below. Width comes from the name plus
     * value at 12 sp plus 30 dp, and the AB mark adds 16 dp without a fit check.
     */
    private static SimpleViewBean createBigBubble(Activity activity, View windowView, String bubbleId, String sValue,
                                                  String sUnit, String sUptick, boolean isUp,
                                                  List<IndexBean> indexList, boolean isABFlag) {
        LogUtil.w("bubble_id5", bubbleId);

        int margin = 0;
        RelativeLayout.LayoutParams layoutParams;
        int layoutW;
        int layoutH;
        RelativeLayout large_layout;
        View popView = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_big_layout, null);
        popView.setLayoutParams(new ViewGroup.LayoutParams(windowView.getWidth(), windowView.getHeight()));
        large_layout = popView.findViewById(R.id.large_layout);
        TextView large_index_name = popView.findViewById(R.id.large_index_name);
        JDMATextView large_data = popView.findViewById(R.id.large_data);
        TextView large_unit = popView.findViewById(R.id.large_unit);
        ImageView large_img = popView.findViewById(R.id.large_img);


        //ab 版标识
        ImageView ab_flag_layout = popView.findViewById(R.id.ab_flag_layout);
        View ab_flag_state_view = popView.findViewById(R.id.ab_flag_state_view);

        // The arrow is hidden for an empty or lone "-" change.
        if (TextUtils.isEmpty(sUptick) || "-".equals(sUptick)) {
            large_img.setVisibility(View.GONE);
        }

        String indexName = "";
        // Only the first indicator's name is used; a null or empty list leaves the name empty.
        if (!(indexList == null || indexList.size() == 0)) {
            if (indexList.get(0) != null) {
                indexName = indexList.get(0).getName();
            }
        }

        //得出指标名称+指标值的长度总和
        layoutW = getBubbleWidth(activity, indexName + sValue, 12, 30);

        layoutH = CommonUtil.dp2px(activity, 22f);

        if (isABFlag) {
            ab_flag_layout.setVisibility(View.VISIBLE);
            ab_flag_state_view.setVisibility(View.VISIBLE);
            layoutW = layoutW + CommonUtil.dp2px(activity, 16f);
        } else {
            ab_flag_layout.setVisibility(View.GONE);
            ab_flag_state_view.setVisibility(View.GONE);
        }

        layoutParams = new RelativeLayout.LayoutParams(
                (layoutW), layoutH);
        margin = CommonUtil.dp2px(activity, 4f);
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);  //4个参数按顺序分别是左上右下

        large_layout.setLayoutParams(layoutParams);


        large_index_name.setText(indexName);
        large_data.setText(sValue);
        large_unit.setText(sUnit);
        large_img.setImageResource(isUp ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        //增加广告标识
        try {
            // Same ad label handling as createBigTwoBubble: the tag is read from the target view,
            // a failed cast is caught, and the label row matches the bubble width below
            // large_layout.
            FlowMapInterfaceBean floorBean = (FlowMapInterfaceBean) windowView.getTag(R.id.jdma_flow_map_tag_id);

            RelativeLayout searchSourceLayout = popView.findViewById(R.id.search_source_layout);
            if (floorBean != null && "广告".equals(floorBean.getSearch_source())) {
                searchSourceLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams searchSourceLayoutParams = new RelativeLayout.LayoutParams(
                        (layoutW), RelativeLayout.LayoutParams.WRAP_CONTENT);

                searchSourceLayoutParams.setMargins(margin / 2, 0, margin / 2, margin / 2);  //4个参数按顺序分别是左上右下

                searchSourceLayoutParams.addRule(RelativeLayout.BELOW, R.id.large_layout);                //居于view

                searchSourceLayout.setLayoutParams(searchSourceLayoutParams);
            } else {
                searchSourceLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        //气泡所在区域的坐标
        int[][] xy = new int[2][2];
        // Same top-right anchor as the two-metric large bubble, with 22 dp for the height.
        xy[0][0] = windowView.getWidth() - margin - layoutW;
        xy[0][1] = windowView.getWidth();

        xy[1][0] = 0;
        xy[1][1] = margin + CommonUtil.dp2px(activity, 22f);

        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(popView);
        simpleViewBean.setPopLocation(xy);
        return simpleViewBean;
    }

    /**
     * 底部气泡布局
     */
    private static SimpleViewBean createMarketBubble(Activity activity, View windowView, String bubbleId, String sValue,
                                                     String sUnit, String sUptick, boolean isUp,
                                                     List<IndexBean> indexList, boolean isABFlag) {
        // Bottom-left bubble: its width is measured from the value alone at 12 sp plus 30 dp, the
        // AB mark adds 10 dp, and the unit is not measured.
        LogUtil.w("bubble_id3", bubbleId);

        View popView = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_market_layout, null);
        popView.setLayoutParams(new ViewGroup.LayoutParams(windowView.getWidth(), windowView.getHeight()));

        RelativeLayout market_layout = popView.findViewById(R.id.market_layout);
        TextView market_index_name = popView.findViewById(R.id.market_index_name);
        JDMATextView market_data = popView.findViewById(R.id.market_data);
        TextView market_unit = popView.findViewById(R.id.market_unit);
        ImageView market_img = popView.findViewById(R.id.market_img);

        //ab 版标识
        ImageView ab_flag_layout = popView.findViewById(R.id.ab_flag_layout);
        View ab_flag_state_view = popView.findViewById(R.id.ab_flag_state_view);

        if (TextUtils.isEmpty(sUptick) || "-".equals(sUptick)) {
            market_img.setVisibility(View.GONE);
        }

        //气泡的整个宽度
        int layoutW = getBubbleWidth(activity, sValue, 12, 30);

        if (isABFlag) {
            ab_flag_layout.setVisibility(View.VISIBLE);
            ab_flag_state_view.setVisibility(View.VISIBLE);
            layoutW = layoutW + CommonUtil.dp2px(activity, 10f);
        } else {
            ab_flag_layout.setVisibility(View.GONE);
            ab_flag_state_view.setVisibility(View.GONE);
        }

        int layoutH = CommonUtil.dp2px(activity, 22f);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (layoutW), layoutH);

        int margin = CommonUtil.dp2px(activity, 4f);
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);  //4个参数按顺序分别是左上右下

        market_layout.setLayoutParams(layoutParams);

        market_data.setText(sValue);
        market_unit.setText(sUnit);
        market_img.setImageResource(isUp ? R.drawable.jdma_bubble_up_simple : R.drawable.jdma_bubble_down_simple);

        //气泡所在区域的坐标，位于组件底部
        int[][] xy = new int[2][2];
        // Left edge at margin / 2 and right edge at the bubble width past it; the band ends at the
        // view's bottom and starts margin plus 22 dp above it. For a 200 px tall view, 12 px
        // margin and 66 px height the band is 122 to 200.
        xy[0][0] = margin / 2;
        xy[0][1] = layoutW + margin / 2;

        xy[1][0] = windowView.getHeight() - margin - layoutH;
        xy[1][1] = windowView.getHeight();

        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(popView);
        simpleViewBean.setPopLocation(xy);
        return simpleViewBean;
    }


    /**
     * Sell-mode bitmap: the bubble shows only the item's name text from the map, so the result
     * depends only on the window view, the id and that name; the page, floor bean, AB flag and
     * indicators are not used.
     */
    public static BitMapBean createSellModeBitmap(Activity activity, View windowView, String bubble_id, String sPage,
                                                  FlowMapInterfaceBean mFlowMapInterfaceBean, HashMap<String,
            BubbleListItemBean> bubbleListHashMap, boolean isABFlag, List<IndexBean> indexList) {
        BitMapBean bitMapBean = null;

        //气泡的数值或文案
        String fv = "";

        BubbleListItemBean bubbleListItemBean;
        // A null map or no entry for the id leaves the text empty, and the bubble is still built
        // at its padding-only width.
        if (bubbleListHashMap != null) {
            bubbleListItemBean = bubbleListHashMap.get(bubble_id);
            if (bubbleListItemBean != null) {
                fv = bubbleListItemBean.getName();
            }
        }

        //测试模式下开启数据模拟
        if (MtaPopUtil.isTestData) {
            fv = "88.8";
        }

        SimpleViewBean simpleViewBean = createSellModeBubble(activity, windowView, bubble_id, fv);

        bitMapBean = new BitMapBean();
        bitMapBean.setPopLocation(simpleViewBean.getPopLocation());
        // The bitmap is null when the window view has no width or height yet, but the location is
        // still set.
        bitMapBean.setBitmap(viewToBitmap(simpleViewBean.getMainView(), windowView.getWidth(), windowView.getHeight()));

        return bitMapBean;
    }

    /**
     * Main bitmap builder: it reads the map entry for the id, takes the first row as the single
     * value, parses the change sign, then picks the builder by id, page and view size, and renders
     * it at the window view's size.
     */
    public static BitMapBean createNormalBitmap(Activity activity, View windowView, String bubble_id, String sPage,
                                                FlowMapInterfaceBean mFlowMapInterfaceBean,
                                                HashMap<String, BubbleListItemBean> bubbleListHashMap, boolean isABFlag,
                                                List<IndexBean> indexList) {

        BitMapBean bitMapBean;

        BubbleListItemBean itemBean = null;

        List<BubbleListRowBean> rowList = null;
        String sValue = "";
        String sUnit = "";
        String sUptick = "";
        boolean isUp = true;
        // AB标识只取气泡数据中的配置
        isABFlag = false;
        if (bubbleListHashMap != null) {
            itemBean = bubbleListHashMap.get(bubble_id);
            if (itemBean != null) {

                isABFlag = !TextUtils.isEmpty(itemBean.getIsAB()) && "1".equals(itemBean.getIsAB());

                rowList = itemBean.getRowList();


                // Single-value fields come from the first row only; a null first row leaves them
                // empty.
                if (itemBean.getRowList() == null || itemBean.getRowList().size() == 0) {
                    sValue = "";
                    sUnit = "";
                    sUptick = "";
                } else {
                    BubbleListRowBean bean = itemBean.getRowList().get(0);
                    if (bean != null) {
                        sValue = "" + bean.getValue();
                        sUnit = "" + bean.getUnit();
                        sUptick = "" + bean.getUptick();

                    }
                }

            }
        }

        if (MtaPopUtil.isTestData) {
            sValue = "88.8";
            sUnit = "万";
            sUptick = "-21.8%";
        }

        // Same sign rule as the two-metric builders: "-21.8%" becomes "21.8%" with the direction
        // down, and anything without "-" or only one character long counts as up.
        if (sUptick.length() > 1 && sUptick.contains("-")) {
            sUptick = sUptick.substring(1);
            isUp = false;
        } else {
            isUp = true;
        }

        SimpleViewBean simpleViewBean = null;

        // 非筛选类气泡，或组件宽度不超过240时使用常规布局
        if (!((bubble_id.contains("sx_"))
                || ("Productdetail_MainPage".equals(sPage))
                || bubble_id.contains("Productdetail_ShopEvaluateExpo")
                || bubble_id.contains("Productdetail_SimpleMiddleRenewNowExpo")
                || bubble_id.contains("Productdetail_StoreFloorExpo")
                || bubble_id.contains("Productdetail_cmzsExpo")
                || bubble_id.contains("Productdetail_cpdgExpo")
                || bubble_id.contains("Searchlist_ShopPopup_Expo")
                || isMidPositionFloor(bubble_id)
                || bubble_id.contains("Searchlist_Topnewpd3_Expo"))
                || windowView.getWidth() <= CommonUtil.dp2px(activity, 240f)) {
            // Decision order for the regular path: a floor id containing "home-1-90" gets the
            // bottom bubble; else a view taller than 70 dp and wider than 120 dp, not myjd_6 or
            // myjd_3, gets a large bubble (two-metric for two or more indicators); everything else
            // gets a small one. Sx-type ids reach this branch only when the view is at most 240 dp
            // wide.
            if (mFlowMapInterfaceBean.getFloorId().contains("home-1-90")) {
                simpleViewBean = createMarketBubble(activity, windowView, bubble_id, sValue, sUnit, sUptick, isUp, indexList, isABFlag);
            } else if (windowView.getHeight() > CommonUtil.dp2px(activity, 70f) && windowView.getWidth() > CommonUtil.dp2px(activity, 120f) && (!(bubble_id.contains("myjd_6") || bubble_id.contains("myjd_3")))) {
                // 组件较大时使用大气泡
                if (indexList != null && indexList.size() >= 2) {
                    simpleViewBean = createBigTwoBubble(activity, windowView, bubble_id, rowList, indexList, isABFlag);
                } else {
                    simpleViewBean = createBigBubble(activity, windowView, bubble_id, sValue, sUnit, sUptick, isUp, indexList, isABFlag);
                }

            } else {
                // 双指标需要组件宽度能容纳双指标的最小宽度
                int minW = getTwoRowWidth(activity, rowList);
                // Showing the AB mark raises the required width by 22 dp.
                minW = isABFlag ? minW + CommonUtil.dp2px(activity, 22f) : minW;

                // The small two-metric bubble needs two or more indicators, a view wider than 80
                // dp and at least the measured minimum width; otherwise the single small bubble is
                // used.
                if ((indexList != null && indexList.size() >= 2) &&
                        windowView.getWidth() > CommonUtil.dp2px(activity, 80f) &&
                        windowView.getWidth() >= minW) {
                    simpleViewBean = createSmallTwoBubble(activity, windowView, bubble_id, rowList, indexList, isABFlag);
                } else {
                    simpleViewBean = createSmallBubble(activity, windowView, bubble_id, sValue, sUnit, sUptick, isUp, indexList, isABFlag);
                }

            }
        } else if (indexList != null && indexList.size() >= 2) {
            // Sx-type ids on views wider than 240 dp: two or more indicators give the two-metric
            // sx bubble, otherwise the single sx bubble.
            simpleViewBean = createSxTwoBubble(activity, windowView, bubble_id, rowList, indexList, isABFlag);
        } else {
            simpleViewBean = createSxBubble(activity, windowView, bubble_id,
                    sValue, sUnit, sUptick, isUp, indexList, isABFlag);
        }

        bitMapBean = new BitMapBean();
        bitMapBean.setPopLocation(simpleViewBean.getPopLocation());
        // The bubble view is rendered at the window view's size, matching the size set on its root
        // by every builder.
        bitMapBean.setBitmap(viewToBitmap(simpleViewBean.getMainView(), windowView.getWidth(), windowView.getHeight()));

        return bitMapBean;
    }


    /**
     * 卖家模式下的气泡布局，只展示文案
     */
    private static SimpleViewBean createSellModeBubble(Activity activity, View view, String bubble_id, String sValue) {

        // Text-only version of createSxBubble: the arrow and AB mark are hidden, the unit view is
        // not set here, and the layout and location follow the same id test.
        LogUtil.w("bubble_id2", bubble_id);
        int margin = 0;
        View popView;
        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") || bubble_id.contains("Searchlist_ShopPopup_Expo") || bubble_id.contains("Searchlist_Topnewpd3_Expo")
                || isMidPositionFloor(bubble_id)) {
            popView = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx1_layout, null);
        } else {
            popView = LayoutInflater.from(activity).inflate(R.layout.jdma_window_pop_simple_sx_layout, null);
        }

        popView.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));


        RelativeLayout main_layout = popView.findViewById(R.id.main_layout);
        RelativeLayout sx_layout = popView.findViewById(R.id.sx_layout);
        JDMATextView sx_data = popView.findViewById(R.id.sx_data);
        TextView sx_unit = popView.findViewById(R.id.sx_unit);
        ImageView sx_img = popView.findViewById(R.id.sx_img);

        ImageView ab_flag_layout = main_layout.findViewById(R.id.ab_flag_layout);
        View ab_flag_state_view = main_layout.findViewById(R.id.ab_flag_state_view);

        sx_img.setVisibility(View.GONE);

        //气泡的整个宽度
        int layoutW = getBubbleWidth(activity, sValue, 12, 22);

        ab_flag_layout.setVisibility(View.GONE);
        ab_flag_state_view.setVisibility(View.GONE);

        int layoutH = CommonUtil.dp2px(activity, 20f);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (layoutW), layoutH);

        margin = CommonUtil.dp2px(activity, 4f);
        layoutParams.setMargins(margin * 2, margin / 2, margin / 2, margin / 2);  //4个参数按顺序分别是左上右下

        sx_layout.setLayoutParams(layoutParams);

        sx_data.setText(sValue);

        //气泡所在区域的坐标
        int[][] xy = new int[2][2];

        if (bubble_id.contains("sx_1*") || bubble_id.contains("sx_1_") || bubble_id.contains("Searchlist_ShopPopup_Expo") || bubble_id.contains("Searchlist_Topnewpd3_Expo")
                || isMidPositionFloor(bubble_id)) {

            xy[0][0] = margin * 2;
            xy[0][1] = CommonUtil.dp2px(activity, 80f) + (margin * 2);
            xy[1][0] = view.getHeight() / 2 - CommonUtil.dp2px(activity, 20f) / 2;
            xy[1][1] = view.getHeight() / 2 + CommonUtil.dp2px(activity, 20f) / 2;

        } else {
            xy[0][0] = margin * 2;
            xy[0][1] = CommonUtil.dp2px(activity, 80f) + (margin * 2);
            xy[1][0] = margin / 2;
            xy[1][1] = CommonUtil.dp2px(activity, 20f) + (margin / 2);
        }

        SimpleViewBean simpleViewBean = new SimpleViewBean();
        simpleViewBean.setMainView(popView);
        simpleViewBean.setPopLocation(xy);
        return simpleViewBean;
    }


    /**
     * Dispatches on the global MtaPopUtil.isSellMode flag read at call time, so switching that
     * flag changes which builder the next bubble uses.
     */
    public static BitMapBean getBubbleBitmap(Activity activity, View windowView, String bubble_id, String sPage,
                                             FlowMapInterfaceBean mFlowMapInterfaceBean, HashMap<String
            , BubbleListItemBean> bubbleListHashMap, boolean isABFlag, List<IndexBean> indexList) {
        //卖家模式下的描点方法
        if (MtaPopUtil.isSellMode) {
            return createSellModeBitmap(activity, windowView, bubble_id, sPage, mFlowMapInterfaceBean, bubbleListHashMap, isABFlag, indexList);
        } else {
            //非卖家模式下的描点方法
            return createNormalBitmap(activity, windowView, bubble_id, sPage, mFlowMapInterfaceBean, bubbleListHashMap, isABFlag, indexList);
        }
    }

    /**
     * Returns {first, last} visible adapter positions. Null or unsupported layout managers give
     * {0, 0}, and so does any exception, because the array is filled only after both ends are
     * found. LinearLayoutManager can report RecyclerView.NO_POSITION (-1) when nothing is visible.
     */
    public static int[] getVisibleRange(RecyclerView.LayoutManager layoutManager) {
        int startPos = 0;
        int endPos = 0;
        int[] visibleRange = new int[2];

        if (layoutManager == null) {
            return visibleRange;
        }

        try {
            if (layoutManager instanceof LinearLayoutManager) {
                startPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                endPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // For staggered grids only the first and last spans are compared: first positions
                // {4, 2} give start 2, and last positions {9, 11} give end 11; middle spans are
                // not consulted.
                int[] firstPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                startPos = Math.min(firstPositions[0], firstPositions[firstPositions.length - 1]);
                int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                endPos = Math.max(lastPositions[0], lastPositions[lastPositions.length - 1]);
            }

            visibleRange[0] = startPos;
            visibleRange[1] = endPos;
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        return visibleRange;
    }
}
