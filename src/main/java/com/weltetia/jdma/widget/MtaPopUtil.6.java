package com.weltetia.jdma.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListItemBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.bean.widget.bubble.TouchViewInfoBean;
import com.weltetia.jdma.bridge.ClickStateManager;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.net.HttpRequest;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class MtaPopUtil {

    /**
     * These statics are shared by every instance, so one page's state is visible to all others.
     */
    public static boolean isFlowMapEnable;
    public static boolean isReSetPermission;
    public static boolean isSpmMode;
    public static boolean isTestAddress;
    public static boolean isTestData;
    private static String mSelectDateString = "";
    public static boolean recyclerPermission;
    public static PermissionBean sPermissionBean;
    private static List<IndexBean> mSelectIndexBeanList = new ArrayList<>();
    private static HashMap<String, BubbleListItemBean> mTNBubbleListMap = new HashMap<>();
    private static String mStaticSelectDepartmentKey = "";
    private static String mStaticSelectDepartmentType = "";
    public static boolean isSettingShow = false;
    public static boolean isJumping = false;

    private BubbleListBean mBubbleListBean;
    private View mDataIconView;
    private DataUpdateReceiver mDataUpdateReceiver;
    private View mDecorView;
    private PopHandler mHandler;
    private long mSettingLastTouchDownTime;
    private float mSettingOriginalRawX;
    private float mSettingOriginalRawY;
    private float mSettingOriginalX;
    private float mSettingOriginalY;
    private View mWaterView;

    /**
     * CopyOnWriteArrayList iterators work on a snapshot, so the list can be cleared or extended
     * while being iterated without ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<TouchViewInfoBean> mFloatViewList = new CopyOnWriteArrayList<>();
    private List<IndexBean> mSettingIndexBeanList = null;
    private HashMap<String, BubbleListItemBean> mBubbleListMap = new HashMap<>();

    private String mOriPageId = "";
    private String mTrafficPageId = "";
    private String mOriSpm = "";
    private String mSelectDepartmentKey = "";
    private String mSelectDepartmentType = "";

    private boolean isScroll = false;
    private boolean isCurrentPageVisible = true;
    private long mClickDataSwitchTime = 0L;
    private boolean mWaterBlock = false;
    private HashMap<String, String> mExtMap = new HashMap<>();
    private boolean isNearestLeft = false;
    private boolean isDoubleTouch = false;
    private boolean isSimulateClick = false;
    /**
     * Held weakly so this helper does not keep a finished activity alive. Every use checks get()
     * for null first.
     */
    private WeakReference<Activity> mWeakActivity;

    /**
     * Does nothing unless both the stream-map switch and isFlowMapEnable are on. Errors are logged
     * only in debug builds.
     */
    private void initPermission() {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        try {
            initCalendar();
            initIndex();
            //初始化 部门
            if (sPermissionBean.getDepartmentBean() != null && sPermissionBean.getDepartmentBean().getDepartmentItemList() != null
                    && sPermissionBean.getDepartmentBean().getDepartmentItemList().size() != 0) {
                DepartmentItemBean departmentItemBean = sPermissionBean.getDepartmentBean().getDepartmentItemList().get(0);
                if (departmentItemBean != null && departmentItemBean.getCategoryKey() != null && departmentItemBean.getCategoryType() != null) {
                    // The instance selection is filled from the first department only when nothing
                    // is selected yet, so a user's choice survives re-init. The static copies
                    // always take the first department.
                    if (TextUtils.isEmpty(mSelectDepartmentKey)) {
                        mSelectDepartmentKey = departmentItemBean.getCategoryKey();
                        mSelectDepartmentType = departmentItemBean.getCategoryType();
                    }
                    mStaticSelectDepartmentKey = departmentItemBean.getCategoryKey();
                    mStaticSelectDepartmentType = departmentItemBean.getCategoryType();
                }
            }
            isReSetPermission = false;
            LogUtil.e("JDMA_MtaPopUtil", "life cycle initPermission " + mOriPageId);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {LogUtil.e(e.toString());}
        }
    }

    private void initIndex() {
        // The current selection is kept unless it is empty or isReSetPermission is set.
        // initPermission clears that flag only after this runs, so a reset request is honored
        // exactly once.
        if (!(mSelectIndexBeanList != null && mSelectIndexBeanList.size() != 0 && !isReSetPermission)) {
            mSelectIndexBeanList = sPermissionBean.getSelectIndexBeanList();
        }
    }

    private void initTest() {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        try {
            // The test flags can only be switched on here, and only when debug logging is active.
            // Nothing in this method turns them off.
            if (LogUtil.isDebug()) {
                LogUtil.w("JDMA_MtaPopUtil", "mtaPopUtil pin: " + sPermissionBean.getPin());
                if (SwitchConfig.getInstance().isFlowTestDataEnabled()) {
                    isTestData = true;
                }
                if (SwitchConfig.getInstance().isFlowTestAddressEnabled()) {
                    isTestAddress = true;
                }
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {LogUtil.e(e.toString());}
        }
    }


    /**
     * @Description: 按给定偏移量移动View
     * @param: [view, rawX, rawY]
     */
    private void move(View view, float rawX, float rawY) {
        // rawX and rawY are offsets, not positions. For example, x 100 with rawX 15 moves the view
        // to 115.
        view.setX(view.getX() + rawX);
        view.setY(view.getY() + rawY);
    }

    /**
     * @Description: 将View移动到左/右边缘
     * @param: [view]
     */
    private void moveToEdge(View view) {
        // The side is picked by isNearestLeft from the view's current position.
        boolean moveToLeft = isNearestLeft(view);
        moveToEdge(view, moveToLeft, false);
    }

    private void recycleHistoryBitMap() {
    }

    /**
     * Resets per-page state and the data layer before this page is reused.
     */
    private void recyclerPermission() {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        LogUtil.w("JDMA_MtaPopUtil", "recyclerPermission " + mTrafficPageId);
        isSimulateClick = false;
        isJumping = false;
        mWaterBlock = false;
        isDoubleTouch = false;
        isScroll = true;
        isCurrentPageVisible = true;
        // The instance map is dropped while the static map is emptied in place, so other holders
        // of the static reference see it empty.
        mBubbleListMap = null;
        mTNBubbleListMap.clear();
        clearBitMap();
        addWaterMarker();
        if (mWaterView != null) {
            mWaterView.getViewTreeObserver();
        }
        if (mWaterView != null && mWaterView.getParent() != null) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mWaterView " + mTrafficPageId);
        }
        // The data icon is detached and forgotten, and isSettingShow is reset so it can be shown
        // again.
        if (mDataIconView != null && mDataIconView.getParent() != null) {
            ((ViewGroup) mDataIconView.getParent()).removeView(mDataIconView);
            mDataIconView = null;
            isSettingShow = false;
        }
        // Pending 18, 19 and 20 are dropped first, so exactly one fresh 20 is queued after a
        // recycle.
        if (mHandler != null) {
            mHandler.removeMessages(20);
            mHandler.removeMessages(18);
            mHandler.removeMessages(19);
            mHandler.sendEmptyMessage(20);
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void register() {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        mDataUpdateReceiver = new DataUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jdma_action_setting");
        intentFilter.addAction("jdma_action_unregister");
        intentFilter.addAction("jdma_action_remove_all_fun");
        intentFilter.addAction("jdma_action_click_tn");
        intentFilter.addAction("jdma_action_flow_onresume");
        intentFilter.addAction("jdma_action_flow_onstop");
        // The flags argument of registerReceiver exists from API 33. RECEIVER_NOT_EXPORTED keeps
        // other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mWeakActivity.get().registerReceiver(mDataUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mWeakActivity.get().registerReceiver(mDataUpdateReceiver, intentFilter);
        }
    }


    /**
     * @Description: 清空浮层列表，并重新遍历decorView
     * @param: []
     */
    private void removeBubbleTrace() {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        LogUtil.e("JDMA_MtaPopUtil", "private void removeBubbleTrace " + mTrafficPageId);
        if (mWeakActivity.get().getWindow() != null) {
            // The old float list is cleared before the decor view is traced again, so entries from
            // a previous layout do not pile up.
            if (mFloatViewList != null) {
                mFloatViewList.clear();
            }
            isScroll = false;
            LogUtil.e("JDMA_MtaPopUtil", "private void removeBubbleTrace run ");
            traceView(mDecorView, false, true);
        }
    }


    /**
     * @Description: 遍历所有可见view，按开关切换其可点击状态
     * @param: [view, dataOnOff]
     */
    private void removeForegroundView(View view, boolean dataOnOff) {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        if (view instanceof ViewGroup) {
            LogUtil.w("JDMA_MtaPopUtil", "removeForegroundView only ViewGroup");
            ViewGroup parentView = (ViewGroup) view;
            // The parent is handled before its children, so the whole visible tree gets the same
            // on/off state.
            sendViewClickMessage(parentView, dataOnOff);
            final int childCount = parentView.getChildCount();
            // Only visible children are visited. A subtree that is hidden when the switch changes
            // keeps its earlier clickable state.
            for (int i = 0; i < childCount; i++) {
                View childAt = parentView.getChildAt(i);
                if (childAt == null) {
                    continue;
                }
                if (childAt.getVisibility() == View.VISIBLE) {
                    removeForegroundView(childAt, dataOnOff);
                }
            }
        } else {
            LogUtil.w("JDMA_MtaPopUtil", "removeForegroundView only final View");
            sendViewClickMessage(view, dataOnOff);
        }
    }

    /**
     * Skips the request while the page is not visible. Otherwise it sends the current date, index,
     * department and extra map filters.
     */
    private void requestBubbleList() {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        if (!isCurrentPageVisible) {
            LogUtil.w("JDMA_MtaPopUtil", "\u4e0d\u8bf7\u6c42\u6c14\u6ce1" + mTrafficPageId);
            return;
        }
        // Message 16 is a 10000 ms timeout. Both callbacks remove it, so it fires only if no
        // answer arrives within 10 s.
        mClickDataSwitchTime = System.currentTimeMillis();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(14);
            mHandler.sendEmptyMessageDelayed(16, 10000L);
        }
        HttpRequest bubbleListRequestBean = PopDataManager.getBubbleListRequestBean(mTrafficPageId, mOriSpm, mSelectDateString,
                mSelectIndexBeanList, mSelectDepartmentKey,
                mSelectDepartmentType, mExtMap);
        PopDataManager.getInstance().request(bubbleListRequestBean, new PopDataManager.RequestCallback() {
            @Override
            public void onNextUpdate() {
            }

            @Override
            public void onSuccess(String urlString, String response) {
                if (LogUtil.isDebug()) {
                    LogUtil.j("JDMA_MtaPopUtil", "requestBubbleList response: " + response);
                }
                if (mHandler != null) {
                    // Message 15 is delayed by 500 ms on both success and failure.
                    mHandler.sendEmptyMessageDelayed(15, 500L);
                    mHandler.removeMessages(16);
                }
                dragonRequestEndTime(response);
                mBubbleListBean = PopDataManager.parseBubbleListBean(response);
                mSettingIndexBeanList = mBubbleListBean.getIndexBeanList();
                mBubbleListMap = new HashMap<>();
                handleNotice(response);
                try {
                    if (mBubbleListBean != null && mBubbleListBean.getItemBeanList() != null) {
                        for (BubbleListItemBean bubbleListItemBean : mBubbleListBean.getItemBeanList()) {
                            if (bubbleListItemBean != null) {
                                mBubbleListMap.put(bubbleListItemBean.getID(), bubbleListItemBean);
                            }
                        }
                    }
                    // The shared static map is replaced as a whole by the latest response, not
                    // merged. If two items share an ID, the later one wins.
                    mTNBubbleListMap.clear();
                    mTNBubbleListMap.putAll(mBubbleListMap);
                    // The selected indexes are rebuilt only when the response carries a non-empty
                    // index list. Only entries whose select value is "1" are kept; otherwise the
                    // previous selection stays.
                    if (mBubbleListBean != null && mBubbleListBean.getIndexBeanList() != null && mBubbleListBean.getIndexBeanList().size() != 0) {
                        mSelectIndexBeanList = new ArrayList<>();
                        for (IndexBean idx : mBubbleListBean.getIndexBeanList()) {
                            if (idx != null) {
                                if ("1".equals(idx.getSelect())) {
                                    mSelectIndexBeanList.add(idx);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (LogUtil.isDebug()) {LogUtil.e(e.toString());}
                }
                // The H5 side gets the "1" state whether or not the request succeeded.
                sendFlowH5Message("1");
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(12);
                }
            }

            @Override
            public void onFail(String urlString, String msg, String response) {
                if (LogUtil.isDebug()) {
                    LogUtil.w("JDMA_MtaPopUtil", "requestBubbleList errorMsg: " + msg);
                }
                sendFlowH5Message("1");
                // On failure the index list is still read from the error response, so the settings
                // stay usable. The bubble maps are emptied so no stale bubbles remain.
                mSettingIndexBeanList = PopDataManager.parseSettingIndexBeanList(response);
                handleNotice(response);
                if (!mSettingIndexBeanList.isEmpty()){
                    mSelectIndexBeanList = new ArrayList<>();
                    for (IndexBean idx : mSettingIndexBeanList) {
                        if (idx != null) {
                            if ("1".equals(idx.getSelect())) {
                                mSelectIndexBeanList.add(idx);
                            }
                        }
                    }
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(15, 500L);
                    mHandler.removeMessages(16);
                }
                dragonRequestEndTime(response);
                mBubbleListMap = null;
                mTNBubbleListMap.clear();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(12);
                }
                // Message 13 carries the failure text in obj.
                Message message = new Message();
                message.obj = msg;
                message.what = 13;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
                if (mWeakActivity != null) {
                    mWeakActivity.get();
                }
            }
        });
    }

    /**
     * 请求点击详情
     *
     * @param spm
     */
    private void requestSellClick(String spm) {
        // The response is only logged; nothing here depends on its result.
        HttpRequest sellClickRequestBean = PopDataManager.getSellClickRequestBean(spm, mExtMap);
        PopDataManager.getInstance().request(sellClickRequestBean, new PopDataManager.RequestCallback() {
            @Override
            public void onNextUpdate() {
                LogUtil.w("JDMA_MtaPopUtil", "nextUpdate");
            }

            @Override
            public void onSuccess(String urlString, String response) {
                LogUtil.w("JDMA_MtaPopUtil", "requestSellClick updateSuccess" + urlString + response);
            }

            @Override
            public void onFail(String urlString, String msg, String response) {
                LogUtil.w("JDMA_MtaPopUtil", "requestSellClick updateFail" + msg + " " + response);
            }
        });
    }

    /**
     * 按开关在view上绘制浮层，或移除view的前景
     *
     * @param view
     * @param flowMapInterfaceBean
     * @param dataOnOff
     */
    private void sendDrawFloatMessage(final View view, final FlowMapInterfaceBean flowMapInterfaceBean, boolean dataOnOff) {
        LogUtil.w("JDMA_MtaPopUtil", "sendDrawFloatMessage");
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        if (flowMapInterfaceBean == null) {
            LogUtil.w("JDMA_MtaPopUtil", "sendDrawFloatMessage bean null");
            return;
        }
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "sendDrawFloatMessage flowMapInterfaceBean floor id " + flowMapInterfaceBean.getFloorId());
        }
        if (view == null) {
            LogUtil.w("JDMA_MtaPopUtil", "sendDrawFloatMessage view null");
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            LogUtil.w("JDMA_MtaPopUtil", "sendDrawFloatMessage view null");
            return;
        }
        LogUtil.w("JDMA_MtaPopUtil","sendDrawFloatMessage run dataOnOff: " + dataOnOff);
        if (dataOnOff) {
            // These two pages draw only for beans with an exactly matching page id. Other pages
            // also accept beans with an empty page id.
            if ("JDservice_SecondStore".equals(mOriPageId)) {
                if ("JDservice_SecondStore".equals(flowMapInterfaceBean.getPageId())) {
                    drawFloatView(view,flowMapInterfaceBean);
                }
            } else if ("MyJD_Main_New".equals(mOriPageId)) {
                if ("MyJD_Main_New".equals(flowMapInterfaceBean.getPageId())) {
                    drawFloatView(view,flowMapInterfaceBean);
                }
            } else {
                if (TextUtils.isEmpty(flowMapInterfaceBean.getPageId()) || flowMapInterfaceBean.getPageId().equals(mOriPageId)) {
                    LogUtil.w("JDMA_MtaPopUtil", "sendDrawFloatMessage drawFloatView " + mOriPageId);
                    drawFloatView(view,flowMapInterfaceBean);
                }
            }
        } else {
            if (LogUtil.isDebug()) {
                LogUtil.w("JDMA_MtaPopUtil", "sendDrawFloatMessage removeFloatView2 " + mOriPageId);
            }
            // View.setForeground is available on every view only from API 23, so older versions
            // keep their foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(null);
            }
        }
    }

    /**
     * 发送开关状态H5消息
     *
     * @param action
     */
    private void sendFlowH5Message(String action) {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        if (!SwitchConfig.getInstance().isH5MessageEnabled()) {
            return;
        }
        String jsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("switchStatus", action);
            // Flags are sent as the strings "1" and "0", not as JSON booleans.
            jsonObject.put("isSpmMode", isSpmMode ? "1" : "0");
            jsonObject.put("cur_date", mSelectDateString);
            // index_list is left out entirely when nothing is selected. The receiver must treat a
            // missing key as no selection.
            if (mSelectIndexBeanList != null && mSelectIndexBeanList.size() != 0) {
                JSONArray jsonArray = new JSONArray();
                for (IndexBean idx : mSelectIndexBeanList) {
                    JSONObject indexObject = new JSONObject();
                    indexObject.put("key", idx.getKey());
                    indexObject.put("name", idx.getName());
                    indexObject.put("select", idx.getSelect());
                    jsonArray.put(indexObject);
                }
                jsonObject.put("index_list", jsonArray);
            }
            jsonObject.put("category_key", mSelectDepartmentKey);
            jsonObject.put("category_type", mSelectDepartmentType);
            jsonString = jsonObject.toString();
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
            // If building the JSON fails, an empty string is still sent as the state.
            jsonString = "";
        }
        ClickStateManager.getInstance().sendFlowState(jsonString);
    }


    /**
     * 关闭setting dialog
     */
    private void sendSettingDialogDismiss() {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        // Sent so an open settings dialog listening for this action closes itself.
        Intent sOnTouchEvent = new Intent("jdma_action_setting_dialog_dismiss");
        mWeakActivity.get().sendBroadcast(sOnTouchEvent);
    }

    /**
     * 按开关禁用或恢复view的点击
     *
     * @param view
     * @param dataOnOff
     */
    private void sendViewClickMessage(View view, boolean dataOnOff) {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        if (view == null) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        if (dataOnOff) {
            LogUtil.i("JDMA_MtaPopUtil", "sendViewClickMessage dataOnOff1 " + dataOnOff);
            if (view.isClickable()) {
                if (!"1".equals(view.getTag(R.id.jdma_click_exception_id))) {
                    // The marker is set before clickability is taken away, so the restore branch
                    // re-enables only views this code disabled. Views tagged with
                    // jdma_click_exception_id "1" keep working while the data layer is on.
                    view.setTag(R.id.jdma_view_clickable, 1);
                    view.setClickable(false);
                    view.setLongClickable(false);
                    LogUtil.i("JDMA_MtaPopUtil", "sendViewClickMessage setClickable " + dataOnOff);
                }
            }
        } else {
            LogUtil.i("JDMA_MtaPopUtil", "sendViewClickMessage dataOnOff2 " + dataOnOff);
            // String.valueOf turns the Integer 1 stored above into "1". A view with no tag gives
            // "null", so views that were never disabled here are not made clickable.
            String isClickable = String.valueOf(view.getTag(R.id.jdma_view_clickable));
            if ("1".equals(isClickable)) {
                view.setClickable(true);
                view.setLongClickable(true);
                LogUtil.i("JDMA_MtaPopUtil", "sendViewClickMessage setClickable " + dataOnOff);
            }
        }
    }

    /**
     * Records the view position, the raw pointer position and the time at touch down, as the
     * reference for later movement.
     */
    private void setOriginalTouchParams(View view, MotionEvent event) {
        mSettingOriginalX = view.getX();
        mSettingOriginalY = view.getY();
        mSettingOriginalRawX = event.getRawX();
        mSettingOriginalRawY = event.getRawY();
        mSettingLastTouchDownTime = System.currentTimeMillis();
    }
}
