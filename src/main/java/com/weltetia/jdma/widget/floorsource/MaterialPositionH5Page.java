/*
 * Shows a bottom-sheet activity over a dimmed background that hosts an H5 page in a WebView. The
 * static launch method packs the caller's data into Intent extras. onCreate reads them back,
 * resolves the category type, moves the end date forward and registers a receiver. The URL is
 * loaded only when a "jdma_action_load_h5" broadcast arrives or reportLoadUrlTimeFor is called.
 * After that, onPageFinished hands a JSON payload once to the JavaScript function named by
 * jsMethod, and both steps report timings through the shared DragonUtil timestamps.
 */
package com.weltetia.jdma.widget.floorsource;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.weltetia.jdma.R;
import com.weltetia.jdma.click.ClickStateManager;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.bubble.WebViewConfigurator;
import com.weltetia.jdma.common.utils.DragonUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SdkState;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.DragonBean;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.webbridge.AppJavaScriptProxy;
import com.weltetia.jdma.widget.BasePage;
import com.weltetia.jdma.widget.BehaviorCoordinatorLayout;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdma.widget.PopDataManager;
import com.weltetia.jdma.widget.dialog.NetLoadingDialog;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.DateUtil;
import com.weltetia.jdma.widget.util.MtaUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for both close targets, the close button and the background image,
 * which behave the same way.
 */
public class MaterialPositionH5Page extends BasePage implements View.OnClickListener {

    /**
     * Shown by initWebView and dismissed by onPageFinished or by a 10-second fallback, whichever
     * comes first.
     */
    private NetLoadingDialog loadingDialog;

    private RelativeLayout mainLayout;

    private ImageView backgroundImg;

    private RelativeLayout containerLayout;

    private FrameLayout floorCloseImg;

    /**
     * Attached to containerLayout in bindViews; its callback toggles touch interception and closes
     * the page when the sheet collapses.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;

    private WebView webView;

    private TextView debugText;

    private BehaviorCoordinatorLayout behaviorCoordinatorLayout;

    /**
     * Registered in initData and unregistered in onDestroy; it is set to null afterwards so a
     * repeated onDestroy path does not unregister it twice.
     */
    private H5PageReceiver receiver;

    /**
     * Guards evaluateJavascript so the payload goes to the page at most once per activity, even
     * though onPageFinished can fire several times and each load broadcast reloads the URL.
     */
    private boolean jsEvaluated = false;

    /**
     * These fields are assigned straight from getStringExtra with no null check, so a missing
     * extra replaces the "" default with null; pageId is null-checked later for that reason.
     */
    private String pageId = "";
    private String pageSpm = "";
    private String startDate = "";
    private String endDate = "";
    private String selectDate = "";
    private List<IndexBean> indexList;
    private String selectDepartmentKey = "";
    private String categoryType = "";
    private PermissionBean permissionBean;

    /**
     * The flow-map fields below are overwritten only when their extra is non-null, so each keeps
     * "" when launch was given no FlowMapInterfaceBean.
     */
    private String eventId = "";
    private String finallyViewId = "";
    private String beanPageId = "";
    private String hasParentView = "";
    private String yOff = "";
    private String isDrawBubble = "";
    private String floorId = "";
    private String extFloorId = "";
    private String positionId = "";
    private String materialId = "";
    private String materialName = "";
    private String viewHolderPos = "";
    private String searchSource = "";

    /**
     * spm values come from the same flow-map bean in launch and are passed to the page unchanged
     * under the keys spm, spm_biz_type, spm_matname and spm_filter.
     */
    private String spm = "";
    private String spmBizType = "";
    private String spmMaterialName = "";
    private String spmFilter = "";

    /**
     * Assigned unconditionally from the intent. jsMethod names the JavaScript function that
     * evaluateJavascript calls and also selects h5_page_type in both timing reports.
     */
    private String url = "";
    private String isAb = "";
    private String jsMethod = "";
    private HashMap<String, String> extMap = null;

    private static final String TAG = "JDMA_MaterialPositionH5Page";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdma_window_floor_source_h5_layout);
        // initData must run before initView, because updateDebugText and initWebView read the
        // fields it fills, including url.
        initData();
        initView();

        //延迟 500ms 重置跳转状态
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MtaPopUtil.isJumping = false;
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.w(TAG, "onDestroy");
        MtaPopUtil.needOnResume = true;
        MtaPopUtil.needOnStop = true;
        MtaPopUtil.isJumping = false;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, hence the null check and reset.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (webView != null) {
            // Removes the interface under the same name that initWebView used, before the WebView
            // is destroyed.
            webView.removeJavascriptInterface("AppJavaScriptProxy");
            webView.destroy();
        }
    }

    private void initData() {
        // getIntentData comes first because initDepartment and adjustEndDate both read the fields
        // it sets.
        getIntentData();
        initDepartment();
        adjustEndDate();
        // Registered during onCreate on the main thread, so broadcasts are delivered only after
        // onCreate returns, by which time bindViews has set webView.
        registerReceiver();
    }

    private void initDepartment() {
        // Any missing link in the permission chain, or an empty key, leaves categoryType at "".
        if (TextUtils.isEmpty(selectDepartmentKey) || permissionBean == null || permissionBean.getDepartmentBean() == null || permissionBean.getDepartmentBean().getDepartmentItemList() == null) {
            return;
        }
        // The loop has no break, so the last matching item wins: if two items share the key with
        // types "x" and then "y", categoryType ends as "y".
        for (DepartmentItemBean itemBean : permissionBean.getDepartmentBean().getDepartmentItemList()) {
            if (itemBean == null) {
                continue;
            }
            if (selectDepartmentKey.equals(itemBean.getCategoryKey())) {
                categoryType = itemBean.getCategoryType();
            }
        }
    }

    private void initView() {
        // Created before initWebView, which shows it; the empty string is passed as the dialog's
        // third constructor argument.
        loadingDialog = new NetLoadingDialog(this, R.style.loading_dialog, "");

        bindViews();
        initListeners();

        // Called after bindViews because it writes to debugText.
        updateDebugText();

        initWebView();

        //显示布局背景阴影
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The color is in #AARRGGBB form, so this is black with alpha B3. finish() later
                // swaps it for a fully transparent color.
                mainLayout.setBackgroundColor(Color.parseColor("#B3000000"));
            }
        }, 300);
    }

    private void bindViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        debugText = (TextView) findViewById(R.id.debug_text);
        backgroundImg = (ImageView) findViewById(R.id.background_img);
        behaviorCoordinatorLayout = (BehaviorCoordinatorLayout) findViewById(R.id.behavior_coor_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Pushes the sheet down by 8% of the screen height, truncated to whole pixels. For
        // example, a 2340 px screen gives 187.2, so the margin is 187 px.
        params.topMargin = (int) (CommonUtil.getScreenHeight(this) * 0.08);
        behaviorCoordinatorLayout.setLayoutParams(params);
        containerLayout = (RelativeLayout) findViewById(R.id.container_layout);
        // BottomSheetBehavior.from throws IllegalArgumentException unless containerLayout is a
        // direct child of a CoordinatorLayout and has a BottomSheetBehavior set in the layout.
        bottomSheetBehavior = BottomSheetBehavior.from(containerLayout);
        // Starts fully expanded, so the page opens at full sheet height rather than the peek
        // height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        floorCloseImg = (FrameLayout) findViewById(R.id.floor_close_img);
        webView = (WebView) findViewById(R.id.web_view);
    }

    private void initListeners() {
        floorCloseImg.setOnClickListener(this);
        backgroundImg.setOnClickListener(this);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Turns the coordinator's intercept flag off when the sheet is expanded and back
                // on when it is collapsed; other states leave the flag as it was.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    getBehaviorCoordinatorLayout(MaterialPositionH5Page.this).setIntercept(false);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    getBehaviorCoordinatorLayout(MaterialPositionH5Page.this).setIntercept(true);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                LogUtil.i(TAG, "onSlide " + slideOffset);
                // slideOffset is 0 exactly at the collapsed position. finishWithoutAnimation calls
                // super.finish(), so it bypasses the overridden finish(): there is no slide-out
                // transition and no background reset.
                if (slideOffset == 0) {
                    //滑到折叠位置时直接关闭
                    finishWithoutAnimation();
                }
            }
        });
    }

    private void getIntentData() {
        // With no intent, every field keeps its initial value, so the page works with empty
        // strings and null lists.
        if (getIntent() == null) {
            return;
        }

        pageId = getIntent().getStringExtra("jdma_page_id");
        pageSpm = getIntent().getStringExtra("jdma_page_spm");
        selectDepartmentKey = getIntent().getStringExtra("jdma_select_department_key");
        // Reads "support_index_list", which launch fills from supportIndexBeanList; the unchecked
        // cast is not verified here.
        indexList = (List<IndexBean>) getIntent().getSerializableExtra("support_index_list");
        startDate = getIntent().getStringExtra("jdma_start_data_string");
        endDate = getIntent().getStringExtra("jdma_end_data_string");
        selectDate = getIntent().getStringExtra("jdma_select_data_string");
        permissionBean = (PermissionBean) getIntent().getSerializableExtra("jdma_permission_bean");

        url = getIntent().getStringExtra("jdma_h5_url");
        isAb = getIntent().getStringExtra("jdma_is_ab");
        jsMethod = getIntent().getStringExtra("jdma_h5_js_method");
        extMap = (HashMap<String, String>) getIntent().getSerializableExtra("jdma_h5_ext_map");

        // Each extra is read twice, once to test for null and once to assign it, so an absent key
        // keeps the "" default.
        if (getIntent().getStringExtra("position_id") != null) {
            positionId = getIntent().getStringExtra("position_id");
        }
        if (getIntent().getStringExtra("floor_id") != null) {
            floorId = getIntent().getStringExtra("floor_id");
        }
        if (getIntent().getStringExtra("ext_floor_id") != null) {
            extFloorId = getIntent().getStringExtra("ext_floor_id");
        }
        if (getIntent().getStringExtra("material_id") != null) {
            materialId = getIntent().getStringExtra("material_id");
        }
        if (getIntent().getStringExtra("material_name") != null) {
            materialName = getIntent().getStringExtra("material_name");
        }
        if (getIntent().getStringExtra("viewholder_pos") != null) {
            viewHolderPos = getIntent().getStringExtra("viewholder_pos");
        }
        if (getIntent().getStringExtra("finally_view_id") != null) {
            finallyViewId = getIntent().getStringExtra("finally_view_id");
        }
        if (getIntent().getStringExtra("bean_page_id") != null) {
            beanPageId = getIntent().getStringExtra("bean_page_id");
        }
        if (getIntent().getStringExtra("bean_y_off") != null) {
            yOff = getIntent().getStringExtra("bean_y_off");
        }
        if (getIntent().getStringExtra("bean_is_draw") != null) {
            isDrawBubble = getIntent().getStringExtra("bean_is_draw");
        }
        if (getIntent().getStringExtra("bean_has_parent_view") != null) {
            hasParentView = getIntent().getStringExtra("bean_has_parent_view");
        }
        if (getIntent().getStringExtra("bean_event_id") != null) {
            eventId = getIntent().getStringExtra("bean_event_id");
        }
        if (getIntent().getStringExtra("search_source") != null) {
            searchSource = getIntent().getStringExtra("search_source");
        }

        if (getIntent().getStringExtra("spm") != null) {
            spm = getIntent().getStringExtra("spm");
        }

        if (getIntent().getStringExtra("spm_biz_type") != null) {
            spmBizType = getIntent().getStringExtra("spm_biz_type");
        }

        if (getIntent().getStringExtra("spm_material_name") != null) {
            spmMaterialName = getIntent().getStringExtra("spm_material_name");
        }

        if (getIntent().getStringExtra("spm_filter") != null) {
            spmFilter = getIntent().getStringExtra("spm_filter");
        }
    }

    private void updateDebugText() {
        // The panel appears only when the remote switch or the static test-data flag is on;
        // otherwise the method returns and debugText keeps its layout visibility.
        boolean showDebugText = SwitchConfig.getInstance().isShowFlowH5DebugText() || MtaPopUtil.isTestData;//是否显示 h5 页面上的debug 文案
        if (!showDebugText) {
            return;
        }
        debugText.setVisibility(View.VISIBLE);

        String finallyViewIdTemp = finallyViewId;
        String beanPageIdTemp = beanPageId;
        String yOffTemp = yOff;
        String isDrawBubbleTemp = isDrawBubble;
        String hasParentViewTemp = hasParentView;
        String floorIdTemp = floorId;
        String extFloorIdTemp = extFloorId;
        String positionIdTemp = positionId;
        String materialIdTemp = materialId;
        String materialNameTemp = materialName;
        String viewHolderPosTemp = viewHolderPos;
        String eventIdTemp = eventId;
        String searchSourceTmp = searchSource;

        String spmTmp = spm;
        String spmBizTypeTmp = spmBizType;
        String spmMaterialNameTmp = spmMaterialName;
        String spmFilterTmp = spmFilter;

        // String concatenation prints a null pageId or pageSpm as the text "null", while the
        // flow-map fields show "" when absent.
        String text = "(jdtrafficmap__前缀为自动添加)MtaPopUtil注册page_id: " + pageId + "   " + "page_spm: " + pageSpm + "\n"
                + "finallyId: " + finallyViewIdTemp + "\n"
                + "eventId: " + eventIdTemp + "\n"
                + "view绑定的pageId: " + beanPageIdTemp + "\n"
                + "floorId: " + floorIdTemp + "\n"
                + "extFloorId: " + extFloorIdTemp + "\n"
                + "positionId: " + positionIdTemp + "\n"
                + "materialId: " + materialIdTemp + "\n"
                + "materialName: " + materialNameTemp + "\n"
                + "search_source: " + searchSourceTmp + "\n"
                + "viewHolderPos: " + viewHolderPosTemp + "\n"
                + "yOff: " + yOffTemp + "\n"
                + "hasParentView: " + hasParentViewTemp + "\n"
                + "isDrawBubble: " + isDrawBubbleTemp + "\n"
                + "spm: " + spmTmp + "\n"
                + "spmBizType: " + spmBizTypeTmp + "\n"
                + "spmMaterialName: " + spmMaterialNameTmp + "\n"
                + "spmFilter: " + spmFilterTmp;

        debugText.setText(text);
    }

    private void initWebView() {
        LogUtil.e(TAG, "setWebView");

        // Returns before the dialog is shown, so a missing WebView never leaves the loading dialog
        // up.
        if (webView == null) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.showDialog();
        }

        // Fallback dismissal if onPageFinished never fires. A second dismiss call finds the dialog
        // not showing and does nothing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 1000 * 10);

        WebViewConfigurator.configure(webView);

        //注入 js 回调，在启动 activity 就注入，js 要调用必须在 onPageFinish 后
        AppJavaScriptProxy appJavaScriptProxy = new AppJavaScriptProxy(this, webView, mainLayout);
        webView.addJavascriptInterface(appJavaScriptProxy, "AppJavaScriptProxy");

        // When the page finishes, the payload is sent first and only then is the dialog dismissed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript();
                dismissLoadingDialog();
            }
        });

        // Records the intent's URL, although nothing is loaded yet; loading starts in
        // reportLoadUrlTime.
        ClickStateManager.getInstance().setCurrentUrl(url);
    }

    /**
     * 结束日期后移一天
     */
    private void adjustEndDate() {
        // The date format is whatever DateUtil parses and produces. Any exception skips the
        // assignment, so endDate keeps its original value.
        if (TextUtils.isEmpty(endDate)) {
            return;
        }
        try {
            endDate = DateUtil.dateToString(DateUtil.getNextDay(DateUtil.getDate(endDate), 1));
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    private void dismissLoadingDialog() {
        // Only acts when the dialog exists and is showing. Exceptions from dismissDialog are
        // swallowed and logged only in debug builds.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismissDialog();
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void registerReceiver() {
        receiver = new H5PageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("jdma_action_load_h5");
        filter.addAction("finish_page");
        // On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts sent from this app reach it; older versions use the flagless overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 重写 finish，设置关闭动画
     */
    @Override
    public void finish() {
        // overridePendingTransition must follow finish() to apply to this exit. The background is
        // cleared first so the dim does not slide out with the sheet.
        super.finish();

        mainLayout.setBackgroundColor(Color.parseColor("#00000000"));

        overridePendingTransition(R.anim.jdma_activity_enter_down_to_up, R.anim.jdma_activity_exit_up_to_down);
    }

    @Override
    public boolean isUseOverridePending() {
        return true;
    }

    /**
     * 无动画关闭页面
     */
    public void finishWithoutAnimation() {
        // Skips the overridden finish(), so the dim stays and both transitions are set to none.
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Both branches send the close statistic with the "jdtrafficmap__" prefix stripped, then
        // close with animation. If pageId is null, replace throws inside the try, the report is
        // skipped and the page still closes.
        int id = v.getId();
        if (id == R.id.floor_close_img) {
            try {
                //关闭统计
                MtaUtil.sendClickCloseDataDialog(this, pageId.replace("jdtrafficmap__", ""));
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
            finish();
        } else if (id == R.id.background_img) {
            try {
                //关闭统计
                MtaUtil.sendClickCloseDataDialog(this, pageId.replace("jdtrafficmap__", ""));
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
            finish();
        }
    }

    public static void launch(Activity activity, String pageId, String pageSpm, List<IndexBean> selectIndexBeanList, String startStr, String endStr, String selectDateStr, String selectKey, PermissionBean permissionBean, FlowMapInterfaceBean flowMapBean, String finallyViewId, List<IndexBean> supportIndexBeanList, String h5Url, String isAb, String h5JsMethod, HashMap<String, String> h5ExtMap) {
        // A null activity makes the call a no-op, so no page is started.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, MaterialPositionH5Page.class);
        intent.putExtra("jdma_page_id", pageId);
        intent.putExtra("jdma_page_spm", pageSpm);
        intent.putExtra("jdma_select_department_key", selectKey);
        // The Serializable casts throw ClassCastException if the list implementation is not
        // Serializable; a null list passes through as a null extra.
        intent.putExtra("jdma_select_index_bean_list", (Serializable) selectIndexBeanList);
        intent.putExtra("support_index_list", (Serializable) supportIndexBeanList);
        intent.putExtra("jdma_start_data_string", startStr);
        intent.putExtra("jdma_end_data_string", endStr);
        intent.putExtra("jdma_select_data_string", selectDateStr);

        intent.putExtra("jdma_h5_url", h5Url);
        intent.putExtra("jdma_is_ab", isAb);
        intent.putExtra("jdma_h5_js_method", h5JsMethod);
        intent.putExtra("jdma_h5_ext_map", h5ExtMap);
        // Flow-map extras are written only for a non-null bean. Concatenating with "" turns a null
        // getter into "null" and booleans into "true" or "false".
        if (flowMapBean != null) {
            intent.putExtra("finally_view_id", finallyViewId);
            intent.putExtra("bean_page_id", flowMapBean.getPageId());
            intent.putExtra("floor_id", flowMapBean.getFloorId());
            intent.putExtra("ext_floor_id", flowMapBean.getExtFloorId());
            intent.putExtra("position_id", flowMapBean.getPositionId());
            intent.putExtra("material_id", flowMapBean.getMaterialId());
            intent.putExtra("material_name", flowMapBean.getMaterialName());
            intent.putExtra("viewholder_pos", flowMapBean.getViewHolderPos() + "");
            intent.putExtra("bean_y_off", flowMapBean.getYOff() + "");
            intent.putExtra("bean_is_draw", flowMapBean.isDrawBubble() + "");
            // The presence of a parent view is sent as the string "true" or "false", not as the
            // view itself.
            intent.putExtra("bean_has_parent_view", (flowMapBean.getParentView() != null) + "");
            intent.putExtra("bean_event_id", flowMapBean.getEventId() + "");
            intent.putExtra("search_source", flowMapBean.getSearch_source() + "");

            intent.putExtra("spm", flowMapBean.getSpm() + "");
            intent.putExtra("spm_biz_type", flowMapBean.getBizType() + "");
            intent.putExtra("spm_material_name", flowMapBean.getSpmMaterialName() + "");
            intent.putExtra("spm_filter", flowMapBean.getSpmFilter() + "");
        }
        intent.putExtra("jdma_permission_bean", permissionBean);
        activity.startActivity(intent);
    }

    /**
     * Non-static so it can call this activity's finish and reportLoadUrlTime directly.
     */
    public class H5PageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored, as are any actions other than the two
            // registered ones.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                // Uses the overridden finish(), so this close is animated and clears the dim.
                case "finish_page":
                    finish();
                    break;
                // Each such broadcast reports the timing and loads the URL again.
                case "jdma_action_load_h5":
                    reportLoadUrlTime();
                    break;
                default:
                    break;
            }
        }
    }

    private void reportLoadUrlTime() {
        try {
            DragonBean dragonBean = new DragonBean();
            // Measures the time from DragonUtil.clickTime to now. It then stores now in
            // DragonUtil.h5LoadUrlTime, which evaluateJavascript uses as its own start time.
            dragonBean.event_id = "flowMap_h5_load_url_time";
            if (pageId != null) {
                dragonBean.page_id = pageId.replace("jdtrafficmap__", "");
            }
            dragonBean.url = url;
            // "flowMapPageModalBridge" maps to "page" and "flowMapAnalysisModalBridge" maps to
            // "path"; any other value, null included, reports "data".
            if ("flowMapPageModalBridge".equals(jsMethod)) {
                dragonBean.h5_page_type = "page";
            } else if ("flowMapAnalysisModalBridge".equals(jsMethod)) {
                dragonBean.h5_page_type = "path";
            } else {
                dragonBean.h5_page_type = "data";
            }
            dragonBean.last_time = String.valueOf(DragonUtil.clickTime);
            DragonUtil.h5LoadUrlTime = System.currentTimeMillis();
            dragonBean.cur_time = String.valueOf(DragonUtil.h5LoadUrlTime);
            DragonUtil.sendDragonData(dragonBean);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        //js 接口 1：加载 h5 页面
        webView.loadUrl(url);
    }

    private void evaluateJavascript() {
        LogUtil.e(TAG, "evaluateJavascript");
        if (jsEvaluated) {
            return;
        }
        // Set before any work, so a failure later in this method is not retried on the next
        // onPageFinished.
        jsEvaluated = true;

        try {
            DragonBean dragonBean = new DragonBean();
            dragonBean.event_id = "flowMap_h5_evaluate_js_time";
            if (pageId != null) {
                dragonBean.page_id = pageId.replace("jdtrafficmap__", "");
            }
            dragonBean.url = url;
            if ("flowMapPageModalBridge".equals(jsMethod)) {
                dragonBean.h5_page_type = "page";
            } else if ("flowMapAnalysisModalBridge".equals(jsMethod)) {
                dragonBean.h5_page_type = "path";
            } else {
                dragonBean.h5_page_type = "data";
            }
            // The interval runs from the last load broadcast to now; if no load was recorded, the
            // value is whatever DragonUtil.h5LoadUrlTime already held.
            dragonBean.last_time = String.valueOf(DragonUtil.h5LoadUrlTime);
            dragonBean.cur_time = String.valueOf(System.currentTimeMillis());
            DragonUtil.sendDragonData(dragonBean);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        // The WebView is set to VISIBLE only once a page has finished loading.
        this.webView.setVisibility(View.VISIBLE);

        //js 接口 2：html 页面通过此调用获取客户端数据
        try {
            JSONObject jsonObject = PopDataManager.getBaseRequestJSONObject();
            // Starts from the shared base request and drops its request_id and timestamp before
            // the page-specific keys are added.
            jsonObject.remove("request_id");
            jsonObject.remove("timestamp");

            jsonObject.put("color", "#f5f6fa");//底色

            // The page id is sent under cur_aspect, with its "jdtrafficmap__" prefix kept.
            jsonObject.put("cur_aspect", this.pageId);
            jsonObject.put("page_spm", this.pageSpm);
            jsonObject.put("cur_date", selectDate);
            jsonObject.put("start_date", this.startDate);
            jsonObject.put("end_date", endDate);

            //添加 indexList
            if (indexList != null && indexList.size() != 0) {
                JSONArray indexJsonArray = new JSONArray();
                for (IndexBean indexBean : indexList) {
                    JSONObject indexJson = new JSONObject();
                    indexJson.put("key", indexBean.getKey());
                    indexJson.put("name", indexBean.getName());
                    indexJson.put("select", indexBean.getSelect());
                    indexJsonArray.put(indexJson);
                }
                jsonObject.put("index_list", indexJsonArray);
            }

            jsonObject.put("category_key", selectDepartmentKey);
            jsonObject.put("category_type", categoryType);
            // access_token is added only when the static permission bean has a non-empty token.
            if (MtaPopUtil.sPermissionBean != null && !TextUtils.isEmpty(MtaPopUtil.sPermissionBean.getAccessToken())) {
                jsonObject.put("access_token", MtaPopUtil.sPermissionBean.getAccessToken());
            }

            // The default cookie uses MtaPopUtil.sFlowMapA2, and a null value yields "wskey=null".
            // When JDMAImpl's common info exists, its A2 replaces that value and ma_lang is added
            // as well.
            String cookieWskey = "wskey=" + MtaPopUtil.sFlowMapA2;
            if (JDMAImpl.sMaInitCommonInfo != null) {
                cookieWskey = "wskey=" + JDMAImpl.sMaInitCommonInfo.getA2();
                jsonObject.put("ma_lang", JDMAImpl.sMaInitCommonInfo.getLang());
            }


            jsonObject.put("Cookie", cookieWskey);

            //traffic 数据字段
            JSONObject trafficData = new JSONObject();
            // Although the local is named materialIdTemp, it holds the floor id. For example,
            // floorId "12" with extFloorId "3" gives "12*3", and an empty extFloorId leaves "12".
            String materialIdTemp = floorId;
            if (!TextUtils.isEmpty(extFloorId)) {
                materialIdTemp = materialIdTemp + "*" + extFloorId;
            }
            jsonObject.put("traffic_floor_id", materialIdTemp);
            jsonObject.put("traffic_position_id", positionId);
            jsonObject.put("traffic_material_name", materialName);
            // Both flags are sent as the strings "true" or "false"; isSpmMode below uses "1" or
            // "0" instead.
            jsonObject.put("is_beta", LogUtil.isDebug() + "");
            jsonObject.put("is_debug", MtaPopUtil.isTestData + "");

            jsonObject.put("traffic_event_id", eventId);
            jsonObject.put("traffic_search_source", searchSource);
            if (JDMAImpl.sMaInitCommonInfo != null) {
                jsonObject.put("jd_app_version", JDMAImpl.sMaInitCommonInfo.appv);
            }
            jsonObject.put("area_code", SdkState.areaCode);
            jsonObject.put("ma_area_code", SdkState.maAreaCode);

            jsonObject.put("spm", spm);
            jsonObject.put("spm_biz_type", spmBizType);
            jsonObject.put("spm_matname", spmMaterialName);
            jsonObject.put("spm_filter", spmFilter);

            jsonObject.put("uniq_id", ClickStateManager.getInstance().getUniqId());

            jsonObject.put("is_ab", isAb);
            jsonObject.put("isSpmMode", MtaPopUtil.isSpmMode ? "1" : "0");

            //赋值 extMap
            if (extMap != null && extMap.size() != 0) {
                for (Map.Entry<String, String> entry : extMap.entrySet()) {
                    try {
                        String k = entry.getKey();
                        String v = entry.getValue();
                        if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v)) {
                            continue;
                        }
                        jsonObject.put(k, v);
                    } catch (Exception e) {
                        if (LogUtil.isDebug()) {
                            LogUtil.e(e.toString());
                        }
                    }
                }
            }

            //日志中不输出登录凭证
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("Cookie");
            logObject.remove("access_token");
            LogUtil.w(TAG, "jsonObject: " + logObject.toString());

            //以 js 字符串字面量传参，避免数据中的引号破坏脚本
            String script = jsMethod + "(" + JSONObject.quote(jsonObject.toString()) + ")";
            // The return value is only logged; nothing depends on it.
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogUtil.e(TAG, "onReceiveValue: " + value);
                }
            });

        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * Static accessors like this let code holding an instance reach private members and methods of
     * the page.
     */
    public static RelativeLayout getMainLayout(MaterialPositionH5Page activity) {
        return activity.mainLayout;
    }

    public static BehaviorCoordinatorLayout getBehaviorCoordinatorLayout(MaterialPositionH5Page activity) {
        return activity.behaviorCoordinatorLayout;
    }

    public static void dismissLoadingDialogFor(MaterialPositionH5Page activity) {
        activity.dismissLoadingDialog();
    }

    /**
     * Still subject to the jsEvaluated guard, so it sends the payload at most once per page.
     */
    public static void evaluateJavascriptFor(MaterialPositionH5Page activity) {
        activity.evaluateJavascript();
    }

    /**
     * Has the same effect as a "jdma_action_load_h5" broadcast: it reports the timing and loads
     * the URL.
     */
    public static void reportLoadUrlTimeFor(MaterialPositionH5Page activity) {
        activity.reportLoadUrlTime();
    }
}
