package com.weltetia.jdma.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import androidx.annotation.Keep;
import androidx.fragment.app.DialogFragment;
import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.bubble.BubbleViewHelper;
import com.weltetia.jdma.common.utils.DragonUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SdkState;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.minterface.DragonBean;
import com.weltetia.jdma.widget.dialog.NetLoadingDialog;
import com.weltetia.jdma.widget.floorsource.MaterialPositionH5Page;
import com.weltetia.jdma.widget.setting.SettingPage;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.MtaUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

/**
 * Holds the flow map overlay state for one host window: a popup window, dialog fragment, dialog or
 * activity. Static fields are shared by every instance, so a value set for one page carries over
 * to the next.
 */
@Keep
public class MtaPopUtil {
    /**
     * Hosts are held weakly so this helper never keeps a closed window alive; any get() may return
     * null once the host is gone.
     */
    private WeakReference<Dialog> mWeakDialog;
    private WeakReference<PopupWindow> mWeakPopupWindow;
    private WeakReference<DialogFragment> mWeakDialogFragment;

    public static PermissionBean sPermissionBean;

    /**
     * 父页面的spm值
     */
    private String mOriSpm = "";

    public static boolean isReSetPermission = false;

    private HashMap<String, String> mExtMap = new HashMap<>();

    /*========================================= static fields ===========================================*/

    private static List<IndexBean> mSelectIndexBeanList = new ArrayList<>();
    /**
     * Maps a notice uid to its content, so each notice is shown at most once per process across
     * all pages.
     */
    private static HashMap<String, String> mHasShowNoticeMap = new HashMap<>();


    /**
     * Static, so the chosen date survives moving to a new page; initCalendar only overwrites it
     * when empty or when isReSetPermission is set.
     */
    private static String mSelectDateString = "";

    /*========================================= boolean fields ===========================================*/

    public static boolean isJumping = false;
    private boolean isDoubleTouch = false;
    private boolean isSimulateClick = false;
    private boolean isScroll = false;
    private boolean isCurrentPageVisible = true;
    private boolean mSkipMaterialPage = false;


    public static List<String> sPageIdPermissionList;
    public static List<String> sSpmPermissionList;
    public static boolean hasSpmPermission = false;

    /**
     * 卖家版本
     */
    public static boolean isSellMode = false;
    /**
     * spm模式
     */
    public static boolean isSpmMode = false;

    /**
     * 打开页面的容器
     */
    private WeakReference<Activity> mWeakActivity;

    public static boolean isFlowMapEnable = false;
    /**
     * Static toggle shared by all pages; the data icon flips it.
     */
    public static boolean isDataOn = true;
    /**
     * 原始的页面id
     */
    private String mOriPageId = "";
    /**
     * 交通管理的页面id
     */
    private String mTrafficPageId = "";

    private boolean mWaterBlock = false;

    public static boolean isTestData = false;
    public static boolean isTestAddress = false;
    public static boolean needOnStop = true;

    public static boolean needOnResume = true;

    private BubbleListBean mBubbleListBean;

    private List<IndexBean> mSettingIndexBeanList = null;

    /**
     * 交互的handler
     */
    private FlowMessageHandler mHandler;
    /**
     * 交通管理的起始日期
     */
    private String mStartDateString = "";
    /**
     * 交通管理的结束日期
     */
    private String mEndDateString = "";
    private String mSelectDepartmentKey = "";
    private String mIdentityPageId = "";
    /**
     * decorview
     */
    private View mDecorView = null;

    /**
     * 水印视图
     */
    private View mWaterView;

    private boolean isWindowDecorView = false;

    private NetLoadingDialog mLoadingDialog;

    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    /**
     * Routes a touch-up at (x, y) to whichever overlay icon contains it. Each icon is tested on
     * its own, so one tap could match more than one icon, except that the settings icon excludes
     * points that are also inside the data icon.
     */
    private void handleDataIconTouchUp(int x, int y, View mDataIconView, View mSettingIconView, View middleView, View pathView) {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        if (mDataIconView != null && mDataIconView.getVisibility() == View.VISIBLE && BubbleViewHelper.isPointInView(mDataIconView, x, y) && !CommonUtil.isFastTouch()) {

            // Flip first; setSettingSkin and the branch below both read the new value.
            isDataOn = !isDataOn;
            LogUtil.e("JDMA_MtaPopUtil", "isDataOn：" + isDataOn);
            setSettingSkin();
            //开
            if (isDataOn) {
                LogUtil.w("JDMA_MtaPopUtil", mTrafficPageId + " startTrace mDataIconView isDataOn1 " + isDataOn);
                if ("Productdetail_MainPage".equals(mOriPageId)) {
                    addWaterMarker();
                }
                final Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper so the bubble request runs after the current touch
                // handling returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("JDMA_MtaPopUtil", "handleDataIconTouchUp on");
                        requestBubbleList();
                    }
                });
                MtaUtil.sendFlowMapIconClick(mWeakActivity.get(), mOriPageId);
            } else {
                //关
                if ("Productdetail_MainPage".equals(mOriPageId)) {
                    // The watermark is detached and dropped, so the next addWaterMarker builds a
                    // new one.
                    if (mWaterView != null && mWaterView.getParent() != null) {
                        ((ViewGroup) mWaterView.getParent()).removeView(mWaterView);
                        mWaterView = null;
                        LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mWaterView " + mTrafficPageId);
                    }
                }
                sendFlowH5Message("0");
                LogUtil.w("JDMA_MtaPopUtil", mTrafficPageId + " startTrace mDataIconView isDataOn2 " + isDataOn);
                if (mHandler != null) {
                    // Message 16 is delayed 500 ms, so it always arrives after message 14.
                    mHandler.sendEmptyMessage(14);
                    mHandler.sendEmptyMessageDelayed(16, 500);
                }
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("JDMA_MtaPopUtil", "handleDataIconTouchUp on off");
                        startTrace(false, true);
                    }
                });
                clearBitMap();
            }
        }
        // The data icon test keeps a tap on overlapping icons from both toggling data and opening
        // settings.
        if (mSettingIconView != null && mSettingIconView.getVisibility() == View.VISIBLE && BubbleViewHelper.isPointInView(mSettingIconView, x, y) && !BubbleViewHelper.isPointInView(mDataIconView, x, y) && !CommonUtil.isFastTouch()) {
            // Both static flags are cleared before leaving for another page.
            needOnResume = false;
            needOnStop = false;
            LogUtil.w("JDMA_MtaPopUtil", "mSelectDepartmentKey:" + mSelectDepartmentKey);
            LogUtil.w("JDMA_MtaPopUtil", "mStartDateString:" + mStartDateString);
            LogUtil.w("JDMA_MtaPopUtil", "mSelectDateString:" + mSelectDateString);
            mSkipMaterialPage = false;


            Map giveLines = null;
            if (mBubbleListBean != null) {
                mSettingIndexBeanList = mBubbleListBean.getIndexBeanList();
                if (mBubbleListBean != null) {
                    giveLines = mBubbleListBean.getCornerInfoMap();
                }
            }
            SettingPage.startSettingPage(mWeakActivity.get(), mOriPageId, mIdentityPageId, mSelectIndexBeanList, mSelectDepartmentKey, mStartDateString, mEndDateString, mSelectDateString, sPermissionBean, mSettingIndexBeanList, giveLines);
            MtaUtil.sendClickSettingIcon(mWeakActivity.get(), mOriPageId);
            // On these four pages, opening a child page sets mWaterBlock and drops any pending
            // message 17.
            if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
                mWaterBlock = true;
                if (mHandler != null) {
                    mHandler.removeMessages(17);
                }
                LogUtil.w("JDMA_MtaPopUtil", "SettingPage拦截");
            }
        }

        if (middleView != null && middleView.getVisibility() == View.VISIBLE && BubbleViewHelper.isPointInView(middleView, x, y) && !CommonUtil.isFastTouch()) {
            needOnResume = false;
            needOnStop = false;
            LogUtil.w("JDMA_MtaPopUtil", "middleView:");

            List<IndexBean> indexBeanList = null;
            if (mBubbleListBean != null) {
                indexBeanList = mBubbleListBean.getIndexBeanList();
            }
            // The millisecond timestamp makes each launch URL distinct. Debug builds or isTestData
            // switch to the beta host.
            String materialUrl = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
            if (LogUtil.isDebug() || isTestData) {
                materialUrl = "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis();
            }
            if (SwitchConfig.getInstance().isJdWebViewEnabled()) {
                statH5Activity(mTrafficPageId, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString,
                        mSelectDepartmentKey, sPermissionBean, null, null, indexBeanList, materialUrl, "flowMapAnalysisModalBridge", mExtMap);
            } else {
                MaterialPositionH5Page.launch(mWeakActivity.get(), mTrafficPageId, mOriSpm, mSelectIndexBeanList,
                        mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey,
                        sPermissionBean, null, null, indexBeanList, materialUrl, "", "flowMapAnalysisModalBridge", mExtMap);
            }
            // 上报点击埋点
            try {
                DragonBean dragonBean = new DragonBean();
                dragonBean.event_id = "flowMap_click_time";
                dragonBean.page_id = mOriPageId;
                // The same timestamp is kept in DragonUtil.clickTime and sent as cur_time, so both
                // hold one value.
                DragonUtil.clickTime = System.currentTimeMillis();
                dragonBean.cur_time = String.valueOf(DragonUtil.clickTime);
                dragonBean.h5_page_type = "path";
                DragonUtil.sendDragonData(dragonBean);
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
            if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) ||
                    "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
                mWaterBlock = true;
                if (mHandler != null) {
                    mHandler.removeMessages(17);
                }
            }
        }

        if (pathView != null && pathView.getVisibility() == View.VISIBLE && BubbleViewHelper.isPointInView(pathView, x, y) && !CommonUtil.isFastTouch()) {
            needOnResume = false;
            needOnStop = false;
            LogUtil.w("JDMA_MtaPopUtil", "pathView:");

            List<IndexBean> indexBeanList = null;
            if (mBubbleListBean != null) {
                indexBeanList = mBubbleListBean.getIndexBeanList();
            }
            String materialUrl = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
            if (LogUtil.isDebug() || isTestData) {
                materialUrl = "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis();
            }

            if (SwitchConfig.getInstance().isJdWebViewEnabled()) {
                statH5Activity(mTrafficPageId, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString,
                        mSelectDepartmentKey, sPermissionBean, null, null, indexBeanList, materialUrl, "flowMapPageModalBridge", mExtMap);
            } else {
                MaterialPositionH5Page.launch(mWeakActivity.get(),
                        mTrafficPageId, mOriSpm, mSelectIndexBeanList, mStartDateString, mEndDateString,
                        mSelectDateString, mSelectDepartmentKey, sPermissionBean, null, null, indexBeanList, materialUrl, mBubbleListBean == null ? "" : mBubbleListBean.getIsAb(), "flowMapPageModalBridge",
                        mExtMap);
            }
            // 上报点击埋点
            try {
                DragonBean dragonBean = new DragonBean();
                dragonBean.event_id = "flowMap_click_time";
                dragonBean.page_id = mOriPageId;
                DragonUtil.clickTime = System.currentTimeMillis();
                dragonBean.cur_time = String.valueOf(DragonUtil.clickTime);
                dragonBean.h5_page_type = "page";
                DragonUtil.sendDragonData(dragonBean);
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
            if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) ||
                    "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {

                mWaterBlock = true;
                if (mHandler != null) {
                    mHandler.removeMessages(17);
                }
            }
        }

    }

    /**
     * Shows the server notice once per noticeUid. If the notice is missing or the JSON fails to
     * parse, the index toast is shown instead. A notice whose uid was already seen shows nothing
     * at all.
     */
    private void handleNotice(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject noticeObject = jsonObject.optJSONObject("notice");
            if (noticeObject != null) {
                String noticeContent = noticeObject.optString("noticeContent");
                // optString returns "" for a missing key, so all notices without a uid share one
                // entry in the map.
                String noticeUid = noticeObject.optString("noticeUid");
                boolean hasShowToast = false;
                if (!mHasShowNoticeMap.containsKey(noticeUid)) {
                    mHasShowNoticeMap.put(noticeUid, noticeContent);
                    if (!TextUtils.isEmpty(noticeContent) && !TextUtils.isEmpty(noticeContent)) {
                        BubbleViewHelper.showToast(mWeakActivity.get(), noticeContent);
                        hasShowToast = true;
                    }
                    if (!hasShowToast) {
                        showIndexToast();
                    }
                }
            } else {
                showIndexToast();
            }
        } catch (Throwable e) {
            showIndexToast();
            if (LogUtil.isDebug()) {
                LogUtil.e("JDMA_MtaPopUtil", e.toString());
            }
        }
    }


    /**
     * Side effect: sell mode always turns on spm mode, even when the result is false.
     */
    private boolean hasPermission(String pageId) {
        if (isSellMode) {
            isSpmMode = true;
        }
        // A null list or an empty page id always yields false.
        if (sPageIdPermissionList != null && !TextUtils.isEmpty(pageId)) {
            if (sPageIdPermissionList.contains("jdtrafficmap__" + pageId)) {
                if (LogUtil.isDebug()) {
                    LogUtil.e("JDMA_MtaPopUtil", "hasPermission sPageIdPermissionList 1 :jdtrafficmap__" + pageId);
                }
                return true;
            } else {
                // The wildcard entry grants any eight-digit page id whose first character is '0',
                // e.g. "01234567". isDigitsOnly uses Character.isDigit, so non-ASCII digits also
                // pass.
                if (sPageIdPermissionList.contains("jdtrafficmap__songlihuichang")
                        && TextUtils.isDigitsOnly(pageId)
                        && pageId.length() == 8
                        && "0".equals(pageId.substring(0, 1))) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e("JDMA_MtaPopUtil", "hasPermission sPageIdPermissionList 2 :" + pageId);
                    }
                    return true;
                } else {
                    if (LogUtil.isDebug()) {
                        LogUtil.e("JDMA_MtaPopUtil", "hasPermission sPageIdPermissionList 3 :" + pageId);
                    }
                    return false;
                }
            }
        } else {
            if (LogUtil.isDebug()) {
                LogUtil.e("JDMA_MtaPopUtil", "hasPermission sPageIdPermissionList 0 :" + pageId);
            }
            return false;
        }

    }

    /**
     * Exact match only. A null list or an empty spm yields false.
     */
    private boolean hasSpmPermission(String spm) {
        if (sSpmPermissionList != null && !TextUtils.isEmpty(spm) && sSpmPermissionList.contains(spm)) {
            return true;
        }
        return false;
    }


    /**
     * Sets up this instance for its host. It does nothing unless stream map is enabled and
     * isFlowMapEnable is set.
     */
    private void init() {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        initTest();
        isCurrentPageVisible = true;
        // A fresh handler on each init, so messages queued on an earlier handler are not seen
        // here.
        mHandler = new FlowMessageHandler(null);
        mLoadingDialog = new NetLoadingDialog(mWeakActivity.get(), R.style.loading_dialog, "");
        try {
            // Host priority: popup window, then dialog fragment, then the full activity decor view
            // (for the listed page or when isWindowDecorView is set), then dialog, then the
            // activity content view.
            if (mWeakPopupWindow != null) {
                mDecorView = mWeakPopupWindow.get().getContentView();
            } else if (mWeakDialogFragment != null) {
                mDecorView = mWeakDialogFragment.get().getDialog().getWindow().peekDecorView();
            } else if ("JDservice_SecondStore".equals(mOriPageId) || isWindowDecorView) {
                mDecorView = mWeakActivity.get().getWindow().peekDecorView();
                // peekDecorView returns null if the decor has not been created yet; getDecorView
                // creates it.
                if (mDecorView == null) {
                    mDecorView = mWeakActivity.get().getWindow().getDecorView();
                }
            } else if (mWeakDialog != null) {
                mDecorView = mWeakDialog.get().getWindow().peekDecorView();
            } else {
                mDecorView = mWeakActivity.get().getWindow().getDecorView().findViewById(android.R.id.content);
            }
            // Shares the try block with the lookup above, so a failure there also leaves
            // SdkState.language unchanged. mDecorView then keeps its previous value.
            Locale locale = mWeakActivity.get().getResources().getConfiguration().locale;
            SdkState.language = locale.getLanguage();
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        if (isTestAddress || LogUtil.isDebug()) {
            // BASE_ADDRESS is static, so the last instance to run init picks the host for all.
            PopDataManager.BASE_ADDRESS = "https://beta-ge-app.example";
        } else {
            PopDataManager.BASE_ADDRESS = "https://ge-app.example";
        }

        register();

        mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Scrolls on the product detail page are ignored. Elsewhere any scroll cancels
                // pending double touch and simulated click state and drops messages 18 and 19.
                if (!"Productdetail_MainPage".equals(mOriPageId)) {
                    LogUtil.i("JDMA_MtaPopUtil", "mScrollListener onScrollChanged " + mOriPageId);
                    isScroll = true;
                    isDoubleTouch = false;
                    isSimulateClick = false;
                    isJumping = false;
                    if (mHandler != null) {
                        mHandler.removeMessages(18);
                        mHandler.removeMessages(19);
                    }
                    LogUtil.i("JDMA_MtaPopUtil", "startTrace onScrollChanged " + mTrafficPageId);
                }
            }
        };

        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // On these pages any layout pass is treated as a scroll.
                if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId)
                        || "Search_Activity".equals(mOriPageId)) {
                    LogUtil.e("JDMA_MtaPopUtil", "mLayoutListener onGlobalLayout " + mOriPageId);
                    isScroll = true;
                }
            }
        };

        try {
            if (SwitchConfig.getInstance().isFlowMapMonitorEnabled()) {
                DragonBean dragonBean = new DragonBean();
                dragonBean.event_id = "flowMap_register_time";
                dragonBean.page_id = mOriPageId;
                // last_time is the app open parse time; cur_time is the registration time, also
                // kept in DragonUtil for later reports.
                dragonBean.last_time = String.valueOf(DragonUtil.parseOpenAppTime);
                DragonUtil.registerMtaPopUtilTime = System.currentTimeMillis();
                dragonBean.cur_time = String.valueOf(DragonUtil.registerMtaPopUtilTime);
                DragonUtil.sendDragonData(dragonBean);
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

    }

    /**
     * Copies the date range from sPermissionBean. If it is null, the first line throws and the
     * catch leaves all three dates unchanged.
     */
    private void initCalendar() {

        try {
            mStartDateString = sPermissionBean.getStartDate();
            mEndDateString = sPermissionBean.getEndDate();
            // The selected date falls back to the current date, then to the end date.
            if (TextUtils.isEmpty(mSelectDateString) || isReSetPermission) {
                mSelectDateString = sPermissionBean.getCurDate();
                if (TextUtils.isEmpty(mSelectDateString)) {
                    mSelectDateString = mEndDateString;
                }
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

}
