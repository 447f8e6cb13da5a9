package com.weltetia.jdma.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import com.weltetia.jdma.click.ClickStateManager;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListItemBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.common.utils.DragonUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.minterface.DragonBean;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.widget.dialog.NetLoadingDialog;
import com.weltetia.jdma.widget.floorsource.MaterialPositionH5Page;
import com.weltetia.jdma.widget.util.MtaUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 气泡相关的控制逻辑
 */
@Keep
public class MtaPopUtil {

    private static final String TAG = "JDMA_MtaPopUtil";
    public static boolean isFlowMapEnable = false;
    public static String mCurPageId = "";
    public static boolean isTestData = false;
    public static boolean isSellMode = false;
    public static boolean recyclerPermission = false;

    private static final int START_TRACE = 12;
    private static final int START_TOAST = 13;
    private static final int START_LOADING_DIALOG = 14;
    private static final int STOP_LOADING_DIALOG = 15;
    private static final int WATER_BLOCK = 17;
    private static final int NORMAL_VIEW_TOUCH_MSG = 18;
    private static final int DOUBLE_VIEW_TOUCH_MSG = 19;
    private static final int UPDATE_VIEW = 20;
    private static final int CHANGE_SKIN = 21;
    private static final int STOP_COUNT_DOWN_DIALOG = 16;

    private String mIdentityPageId = "";
    private String mOriPageId = "";
    private String mTrafficPageId = "";
    private String mOriSpm = "";

    private static String mSelectDateString = "";
    private String mStartDateString = "";
    private String mEndDateString = "";

    public static boolean isDataOn = true;
    public static boolean needOnResume = true;
    public static boolean needOnStop = true;

    private WeakReference<Activity> mWeakActivity;
    private WeakReference<Dialog> mWeakDialog;
    private BubbleListBean mBubbleListBean;
    private NetLoadingDialog mLoadingDialog;
    private HashMap<String, BubbleListItemBean> mBubbleListMap = new HashMap<>();

    private PopHandler mHandler;
    private DataUpdateReceiver mDataUpdateReceiver;

    private static List<IndexBean> mSelectIndexBeanList = new ArrayList<>();
    private static String mStaticSelectDepartmentKey = "";
    private static String mStaticSelectDepartmentType = "";
    private String mSelectDepartmentKey = "";
    private String mSelectDepartmentType = "";

    private View mDecorView;
    private boolean isScroll = false;
    private boolean isCurrentPageVisible = true;
    private long mClickDataSwitchTime = 0;
    private boolean mWaterBlock = false;
    private HashMap<String, String> mExtMap = new HashMap<>();

    public static PermissionBean sPermissionBean = null;

    private int mDialogGravity = 1;
    private boolean mRemoveStatusBarHeight = true;
    private boolean isDoubleTouch = false;
    private boolean isSimulateClick = false;


    /**
     * Every check below returns before init(), so a rejected instance keeps its empty defaults and
     * null references and never sets up anything else.
     */
    public MtaPopUtil(Activity activity, Dialog dialog, final String pageId, String spm, int gravity, boolean removeStatusBarHeight) {
        LogUtil.e(TAG, "MtaPopUtil construct 2 pageId: " + pageId);
        if (LogUtil.isDebug()) LogUtil.w(TAG, "MtaPopUtil MtaPopUtil.isFlowMapEnable: " + MtaPopUtil.isFlowMapEnable);
        if (LogUtil.isDebug()) LogUtil.w(TAG, "MtaPopUtil SwitchQueryManager.getInstance().isStreamMapEnable(): " + SwitchConfig.getInstance().isStreamMapEnabled());
        if (activity == null) {
            LogUtil.w(TAG, "MtaPopUtil activity null! return");
            return;
        }
        if (dialog == null) {
            LogUtil.w(TAG, "MtaPopUtil dialog null! return");
            return;
        }
        if (pageId == null || pageId.isEmpty()) {
            LogUtil.w(TAG, "MtaPopUtil pageId null! return");
            return;
        }
        // A missing page permission is ignored when isTestData is set, but both flow-map switches
        // below are still required.
        if (!hasPermission(pageId) && !isTestData) {
            return;
        }
        
        if (!MtaPopUtil.isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        // A random UUID is appended so the setting broadcast can be matched to this one instance
        // even when several share the same pageId.
        mIdentityPageId = pageId + UUID.randomUUID();
        // mCurPageId is static and holds the most recently created page; click broadcasts act only
        // while it equals this instance's mOriPageId.
        mOriPageId = mCurPageId = pageId;
        mTrafficPageId = "jdtrafficmap__" + pageId;
        mWeakActivity = new WeakReference<>(activity);
        mWeakDialog = new WeakReference<>(dialog);
        mDialogGravity = gravity;
        mRemoveStatusBarHeight = removeStatusBarHeight;
        init();
    }

    public class MoveRunnable implements Runnable {
        private float targetX;
        private float targetY;
        private long startTime;
        private View view;
        private Handler handler = new Handler(Looper.getMainLooper());

        private void cancel() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // The view is read into a local first; the chain stops once the root view has no
            // parent.
            View currentView = view;
            if (currentView != null && currentView.getRootView() != null && view.getRootView().getParent() != null) {
                //移动进度，400毫秒内到达目标位置
                float progress = Math.min(1.0f, (System.currentTimeMillis() - startTime) / 400.0f);
                float deltaX = (targetX - view.getX()) * progress;
                float deltaY = (targetY - view.getY()) * progress;
                move(view, deltaX, deltaY);
                // It posts itself again until 400 ms have passed; cancel() removes a pending post.
                if (progress < 1.0f) {
                    handler.post(this);
                }
            }
        }

        public void start(View view, float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.view = view;
            startTime = System.currentTimeMillis();
            handler.post(this);
        }
    }

    public class PopHandler extends Handler {

        private PopHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_TRACE:
                    LogUtil.w(TAG, "startTrace request " + mTrafficPageId);
                    // A hidden page does not draw bubbles; onStop() is called instead.
                    if (!isCurrentPageVisible) {
                        LogUtil.w(TAG, "当前页面不可见，不再遍历气泡 life cycle" + mOriPageId);
                        onStop();
                        return;
                    }
                    if (mClickDataSwitchTime != 0 && mWeakActivity != null) {
                        long responseTime = System.currentTimeMillis() - mClickDataSwitchTime;
                        // The timestamp is cleared so the response time after a data switch is
                        // reported only once.
                        mClickDataSwitchTime = 0;
                        MtaUtil.sendMcExpo(mWeakActivity.get(), mOriPageId, responseTime);
                    }
                    // Timing report failures are caught so they never block drawing.
                    try {
                        DragonBean dragonBean = new DragonBean();
                        dragonBean.event_id = "flowMap_draw_start_time";
                        dragonBean.page_id = mOriPageId;
                        dragonBean.last_time = String.valueOf(DragonUtil.requestEndTime);
                        DragonUtil.drawStartTime = System.currentTimeMillis();
                        dragonBean.cur_time = String.valueOf(DragonUtil.drawStartTime);
                        DragonUtil.sendDragonData(dragonBean);
                    } catch (Exception e) {
                        if (LogUtil.isDebug()) LogUtil.e(e.toString());
                    }
                    // Skin setup and bitmap clearing run before startTrace so the new pass starts
                    // from a clean state.
                    setSettingSkin();
                    clearBitMap();
                    startTrace(isDataOn, false);
                    break;
                case CHANGE_SKIN:
                    startTrace(false, true);
                    break;
                case START_LOADING_DIALOG:
                    // Assumes mWeakActivity is set, which holds once the constructor reached
                    // init(). The dialog is not shown twice.
                    if (null != mLoadingDialog && null != mWeakActivity.get() && !mLoadingDialog.isShowing()) {
                        mLoadingDialog.showDialog();
                    }
                    break;
                case STOP_LOADING_DIALOG:
                // Both stop messages close the setting dialog and the loading dialog the same way.
                case STOP_COUNT_DOWN_DIALOG:
                    sendSettingDialogDismiss();
                    if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                        LogUtil.w(TAG, "jdma dialog dismiss");
                        try {
                            mLoadingDialog.dismissDialog();
                        } catch (Exception e) {
                            if (LogUtil.isDebug()) LogUtil.e(e.toString());
                        }
                    } else {
                        LogUtil.w(TAG, "jdma dialog null un showing");
                    }
                    break;
                case START_TOAST:
                    try {
                        // msg.obj must be a String; a wrong type is caught by the outer try and
                        // nothing is shown.
                        String string = (String) msg.obj;
                        if (!TextUtils.isEmpty(string)) {
                            try {
                                Toast.makeText(mWeakActivity.get(), string, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                if (LogUtil.isDebug()) LogUtil.e(e.toString());
                            }
                        }
                    } catch (Exception e) {
                        if (LogUtil.isDebug()) LogUtil.e(e.toString());
                    }
                    break;
                case WATER_BLOCK:
                    mWaterBlock = false;
                    break;
                case UPDATE_VIEW:
                    // A re-trace happens only after a scroll was flagged and while the page is
                    // visible; the flag is then cleared so one scroll causes one re-trace.
                    if (isScroll && isCurrentPageVisible) {
                        if (recyclerPermission) {
                            LogUtil.w(TAG, "handleMessage UPDATE_VIEW recyclerPermission " + mTrafficPageId);
                            startTrace(false, true);
                        } else {
                            startTrace(isDataOn, false);
                        }
                        LogUtil.w(TAG, "startTrace update view " + mTrafficPageId);
                        isScroll = false;
                    }
                    //设置循环执行
                    if (mHandler != null) {
                        long postTime = 1100;
                        if ("MyJD_Main".equals(mOriPageId)) {
                            postTime = 1100;
                        } else if ("Search_ProductList".equals(mOriPageId)) {
                            postTime = 1000;
                        }
                        mHandler.sendEmptyMessageDelayed(UPDATE_VIEW, postTime);
                    }
                    break;

                case NORMAL_VIEW_TOUCH_MSG:
                    LogUtil.i(TAG, "handleMessage NORMAL_VIEW_TOUCH_MSG");
                    // msg.obj is an int array with x at index 0 and y at index 1.
                    int[] point = (int[]) msg.obj;
                    try {
                        trackViewOnlyClick(mDecorView, false, false);
                    } catch (Exception e) {
                        if (LogUtil.isDebug()) LogUtil.e(e.toString());
                    }
                    String touchViewId = getTouchViewId(point);
                    // "0" means no view was hit; this returns before the simulating state is
                    // changed.
                    if (touchViewId.equals("0")) {
                        break;
                    }
                    ClickStateManager.getInstance().setSimulating(true);
                    LogUtil.i(TAG, "NORMAL_VIEW_TOUCH_MSG touchViewId: " + touchViewId);
                    // For "sx_21" no click is replayed.
                    if ("sx_21".equals(touchViewId)) {
                        LogUtil.i(TAG, "NORMAL_VIEW_TOUCH_MSG sx_21");
                        break;
                    } else {
                        // The replay runs 50 ms later on the main thread. isSimulateClick is true
                        // only while simulateClick runs, and the simulating state is cleared
                        // afterwards.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i(TAG, "NORMAL_VIEW_TOUCH_MSG simulateClick");
                                isSimulateClick = true;
                                simulateClick(point[0], point[1]);
                                isSimulateClick = false;
                                isDoubleTouch = false;
                                ClickStateManager.getInstance().setSimulating(false);
                            }
                        }, 50);
                    }
                    // Marks a scroll so the next UPDATE_VIEW tick redraws the bubbles.
                    if ("Search_Hotword_Expo#".equals(touchViewId)) {
                        isScroll = true;
                    }
                    break;
                case DOUBLE_VIEW_TOUCH_MSG:
                    // Double touches are ignored in sell mode.
                    if (MtaPopUtil.isSellMode) {
                        break;
                    }
                    LogUtil.i(TAG, "handleMessage DOUBLE_VIEW_TOUCH_MSG");
                    doTouch((int[]) msg.obj);
                    isDoubleTouch = false;
                    break;
                default:
                    break;
            }
        }
    }

    public class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "jdma_action_setting":
                        String pageId = intent.getStringExtra("page_name");
                        // Only the broadcast carrying this instance's identity id is handled;
                        // other pages ignore it.
                        if (!TextUtils.isEmpty(pageId) && pageId.equals(mIdentityPageId)) {
                            //数据相关
                            List<IndexBean> selectedIndexBeanList = (List<IndexBean>) intent.getSerializableExtra("jdma_action_index_bean");
                            // Each value overwrites the stored one only when present and
                            // non-empty, so a partial broadcast keeps earlier selections.
                            if (selectedIndexBeanList != null) {
                                mSelectIndexBeanList = selectedIndexBeanList;
                            }
                            String dateTime = intent.getStringExtra("jdma_action_time_date");
                            if (!TextUtils.isEmpty(dateTime)) {
                                mSelectDateString = dateTime;
                            }
                            String departmentKey = intent.getStringExtra("jdma_action_department_key");
                            String departmentType = intent.getStringExtra("jdma_action_department_type");
                            // Department key and type are stored only as a pair, and are copied to
                            // the static fields so they are shared across instances.
                            if (!TextUtils.isEmpty(departmentKey) && !TextUtils.isEmpty(departmentType)) {
                                mSelectDepartmentKey = departmentKey;
                                mSelectDepartmentType = departmentType;
                                mStaticSelectDepartmentKey = mSelectDepartmentKey;
                                mStaticSelectDepartmentType = mSelectDepartmentType;
                            }
                            //请求指标展示信息
                            if (isDataOn) {
                                requestBubbleList();
                            }
                        }
                        break;
                    case "jdma_action_flow_onresume":
                        onResume();
                        break;
                    case "jdma_action_flow_onstop":
                        onStop();
                        break;
                    case "jdma_action_click_tn":
                        try {
                            String defaultUrl = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
                            // Debug builds and test data use the beta address.
                            String url = LogUtil.isDebug() || MtaPopUtil.isTestData ? "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis() : defaultUrl;
                            String stage = "";
                            String markId = intent.getStringExtra("extra_tn_final_id");
                            FlowMapInterfaceBean flowMapInterfaceBean = (FlowMapInterfaceBean) intent.getSerializableExtra("extra_tn_flowmap_bean");

                            // stage stays empty when no bubble with this markId is known.
                            if (mBubbleListMap != null && mBubbleListMap.get(markId) != null) {
                                stage = mBubbleListMap.get(markId).getIsAB();
                            }

                            // Only the currently active page opens the detail page, so older
                            // instances that receive the same broadcast do nothing.
                            if (mOriPageId.equals(MtaPopUtil.mCurPageId)) {
                                if (isDataOn) {
                                    if(SwitchConfig.getInstance().isJdWebViewEnabled()) {
                                        // Any exception while launching, for example from
                                        // mBubbleListBean, is caught and logged, and nothing
                                        // opens.
                                        statH5Activity(mTrafficPageId, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, flowMapInterfaceBean, markId, mBubbleListBean.getIndexBeanList(), url, "flowMapHalfModalBridge", mExtMap);
                                    } else {
                                        MaterialPositionH5Page.launch((Activity) mWeakActivity.get(), mTrafficPageId, mOriSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, flowMapInterfaceBean, markId, mBubbleListBean.getIndexBeanList(), url, stage, "flowMapHalfModalBridge", mExtMap);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (LogUtil.isDebug()) LogUtil.e(e.toString());
                        }
                        break;
                    case "jdma_action_remove_all_fun":
                        // After removal a later stop is still handled, but resume is not.
                        MtaPopUtil.needOnStop = true;
                        MtaPopUtil.needOnResume = false;

                        removeAllBubble();
                        LogUtil.i(TAG, "Broadcast_JDMA_ACTION_REMOVE_ALL");
                        // This switch is static, so constructors called afterwards return before
                        // init().
                        isFlowMapEnable = false;
                        if (mWeakActivity != null && mWeakActivity.get() != null) {
                            // The field is nulled after unregistering so a repeated broadcast does
                            // not unregister again.
                            if (mDataUpdateReceiver != null) {
                                Activity activity = mWeakActivity.get();
                                activity.unregisterReceiver(mDataUpdateReceiver);
                                mDataUpdateReceiver = null;
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
