package com.weltetia.jdma.widget;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.DialogFragment;
import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.BitMapBean;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListItemBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.bean.widget.bubble.TouchViewInfoBean;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.widget.dialog.NetLoadingDialog;
import com.weltetia.jdma.widget.util.InterceptRelativeLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 流量图信息相关：相关交互、数据初始化、流量图视图初始化
 */
@Keep
public class MtaPopUtil {

    private static final int REQUEST_START_TRACE_MSG = 12;
    public static final String PAGE_NAME = "page_name";
    public static boolean hasPageIdPermission;
    public static boolean hasSpmPermission;//特殊权限
    public static boolean recyclerPermission;//回收权限
    public static PermissionBean sPermissionBean;
    public static List<String> sPageIdPermissionList;
    public static List<String> sSpmPermissionList;
    public static boolean needOnResume = true;
    public static boolean needOnStop = true;
    public static boolean isReSetPermission;
    public static final String TAG = "JDMA_MtaPopUtil";
    private static final int UPDATE_VIEW = 20;
    private static final int UPDATE_REMOVE_VIEW = 21;

    public static int DEPARTMENT_REQUEST_CODE = 1000;
    public static int DEPARTMENT_RESULT_CODE = 1001;
    public static int TIME_REQUEST_CODE = 2000;
    public static int TIME_RESULT_CODE = 2001;
    public static final int DIALOG_GRAVITY_BOTTOM = 1;
    public static final int DIALOG_GRAVITY_CENTER = 2;
    public static final int DIALOG_GRAVITY_TOP = 3;
    public static final String CORNER_MAP = "jdma_corner_map";
    public static final String KEY_WORD = "traffic_key_word";
    public static final String SHOP_ID = "traffic_shop_id";
    public static final String SKU_ID = "traffic_sku_id";
    public static String sFlowMapA2 = "";


    /**
     * 开关中间的引流区域
     */
    private InterceptRelativeLayout middleParent;
    /**
     * 存放开关的MTA View
     */
    private LinearLayout mSwitchParent;
    private TextView mSwitchDataText;
    /**
     * 所有冒泡View的父容器
     */
    private InterceptRelativeLayout pageParent;
    /**
     * 存放设置按钮的父容器
     */
    private InterceptRelativeLayout settingParent;
    /**
     * 设置按钮
     */
    private ImageView imgSet;
    /**
     * 页面数据按钮
     */
    private ImageView imgIcon;
    /**
     * ab实验按钮
     */
    private ImageView imgAb;
    private View mDecorView;
    private PopHandler mHandler;
    private View mDataIconView;
    private BubbleListBean mBubbleListBean;
    private NetLoadingDialog mLoadingDialog;

    private DataUpdateReceiver mDataUpdateReceiver;
    private InterceptRelativeLayout dataParent;
    /**
     * Copy-on-write, so readers can iterate the list while bubbles are being added.
     */
    private final CopyOnWriteArrayList<TouchViewInfoBean> mFloatViewList = new CopyOnWriteArrayList<>();
    private List<IndexBean> mSettingIndexBeanList = null;
    /**
     * Static fields, shared by every instance, so the selection carries over across pages.
     */
    private static List<IndexBean> mSelectIndexBeanList = new ArrayList<>();
    private HashMap<String, BubbleListItemBean> mBubbleListMap = new HashMap<>();
    private static HashMap<String, BubbleListItemBean> mTNBubbleListMap = new HashMap<>();
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private ViewTreeObserver.OnWindowVisibilityChangeListener mVisibilityListener;
    private String mStartDateString = "";
    private String mEndDateString = "";
    private String mIdentityPageId = "";
    public static String mCurPageId = "";
    private String mOriPageId = "";
    private String mTrafficPageId = "";
    private String mOriSpm = "";
    /**
     * Static, so the chosen date is shared by all instances.
     */
    private static String mSelectDateString = "";
    private String mSelectDepartmentKey = "";
    private String mSelectDepartmentType = "";
    private boolean isScroll = false;
    private boolean isCurrentPageVisible = true;
    /**
     * 数据开关的是否是开启状态
     */
    public static boolean isDataOn = true;
    public static boolean isSpmMode;
    /**
     * 销售模式
     */
    public static boolean isSellMode;
    public static boolean isTestData;
    public static boolean isTestAddress;
    public static boolean isFlowMapEnable;
    public static final int MARGIN_EDGE = 1;
    public static final String EXTRA_TN_VIEW_FINALID = "extra_tn_final_id";
    public static final String EXTRA_TN_FLOWMAP_BEAN = "extra_tn_flowmap_bean";
    public static final String BUBBLE_BEAN = "jdma_bubble_bean";
    /**
     * 存放传过来的数据，地址，直接销售等数据测试数据,Key:代表类型，Value：代表数据
     */
    private HashMap<String, String> mExtMap = new HashMap<>();
    private boolean isWindowDecorView = false;
    private long mClickDataSwitchTime = 0;
    // 保存上一个点击的View的前景图
    private Drawable mBeforeViewForeground;
    private View mBeforeTouchView;

    private int mDialogGravity = DIALOG_GRAVITY_BOTTOM;
    //是否需要减去状态栏高度
    private boolean mRemoveStatusBarHeight = true;
    private boolean mSkipMaterialPage = false;

    private int mStatusBarHeight = 10;

    // 设置按钮拖动相关
    private long mSettingLastTouchDownTime;
    private float mSettingOriginalRawX;
    private float mSettingOriginalRawY;
    private float mSettingOriginalX;
    private float mSettingOriginalY;
    private int mSettingScreenHeight;
    private int mSettingScreenWidth;

    /**
     * Delegates with an empty fourth argument.
     */
    public MtaPopUtil(Activity activity, PopupWindow window, String pageId) {
        this(activity, window, pageId, "");
    }

    /**
     * Records a bubble's screen rectangle for later touch matching. It does nothing unless both
     * the stream map switch and isFlowMapEnable are on.
     */
    private void addViewList(String bubbleId, View view, FlowMapInterfaceBean bean, int[][] fullTNTrees) {
        LogUtil.w(TAG, "addViewList id " + bubbleId);
        if (!(SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable)) {
            return;
        }
        int[] location1 = new int[2];
        view.getLocationOnScreen(location1);
        // The bean's offsets shift the on-screen origin before the bounds are built.
        location1[0] = location1[0] + bean.getXOff();
        location1[1] = location1[1] + bean.getYOff();


        // Bounds are stored as [[left, right], [top, bottom]] and the area as width * height. For
        // example, a 50x20 view at (100, 200) with offsets (10, -5) gives [[110, 160], [195, 215]]
        // and an area of 1000.
        int[][] l1 = new int[][]{new int[]{location1[0], location1[0] + view.getWidth()},
                new int[]{location1[1], location1[1] + view.getHeight()}};
        TouchViewInfoBean touchInfoBean = new TouchViewInfoBean(bubbleId, view, l1, view.getWidth() * view.getHeight()
                , bean, fullTNTrees);
        // Entries are appended with no check on bubbleId, so repeated calls for the same id add
        // repeated entries.
        mFloatViewList.add(touchInfoBean);
        LogUtil.w(TAG, "addViewList size：" + mFloatViewList.size());
    }

    /**
     * 添加水印视图
     */
    private void addWaterMarker() {
        if (!(SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable)) {
            return;
        }
        // Only one watermark per instance. Once mWaterView is set, later calls return early.
        if (mWaterView != null) {
            LogUtil.w(TAG, "life cycle addWaterMarker mWaterView null" + mOriPageId);
            return;
        }
        LogUtil.w(TAG, "life cycle addWaterMarker " + mOriPageId);
        try {
            if (mWeakActivity == null || mWeakActivity.get() == null) {
                return;
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // -1 is MATCH_PARENT, so the watermark covers the whole host container.
            params.height = -1;
            params.width = -1;
            mWaterView = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.jdma_water_marker, null);
            // Stays empty when no permission bean is set, which leaves all fifteen cells blank.
            String markerText = "";
            if (sPermissionBean != null) {
                markerText = sPermissionBean.getPin() + "\n"
                        + mWeakActivity.get().getResources().getString(R.string.jdma_water_marker_msg);
            }
            int[] textIds = new int[]{
                    R.id.text_00, R.id.text_01, R.id.text_02,
                    R.id.text_10, R.id.text_11, R.id.text_12,
                    R.id.text_20, R.id.text_21, R.id.text_22,
                    R.id.text_30, R.id.text_31, R.id.text_32,
                    R.id.text_40, R.id.text_41, R.id.text_42};
            for (int textId : textIds) {
                ((TextView) mWaterView.findViewById(textId)).setText(markerText);
            }
            // Host priority is popup content, then dialog fragment decor, then dialog decor or
            // activity content. Pages with the id "JDservice_SecondStore", and instances with
            // isWindowDecorView set, go straight to the activity decor view.
            if (mWeakPopupWindow != null) {
                ((ViewGroup) mWeakPopupWindow.get().getContentView()).addView(mWaterView, params);
            } else if (mWeakDialogFragment != null) {
                ((ViewGroup) mWeakDialogFragment.get().getDialog().getWindow().peekDecorView())
                        .addView(mWaterView, params);
            } else if (!"JDservice_SecondStore".equals(mOriPageId) && !isWindowDecorView) {
                if (mWeakDialog != null) {
                    ((ViewGroup) mWeakDialog.get().getWindow().peekDecorView()).addView(mWaterView, params);
                } else {
                    mWeakActivity.get().addContentView(mWaterView, params);
                }
            } else {
                ViewGroup decorView = (ViewGroup) mWeakActivity.get().getWindow().peekDecorView();
                // peekDecorView returns null before the decor has been created. getDecorView
                // creates it, so the watermark always has a parent here.
                if (decorView == null) {
                    decorView = (ViewGroup) mWeakActivity.get().getWindow().getDecorView();
                }
                decorView.addView(mWaterView, params);
            }
            // Fully transparent but still attached, so it keeps receiving touches and scroll and
            // layout callbacks.
            mWaterView.setAlpha(0F);
            setWaterViewTouchListener(mWaterView);
            mWaterView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
            mWaterView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }


    /**
     * 清除所有图片缓存
     */
    private void clearBitMap() {
        // Guards against a null map before clearing the image cache.
        if (mBitMapMap == null) {
            return;
        }
        mBitMapMap.clear();
    }

    /**
     * 开关区间的y轴坐标
     */
    private float mPortraitY;

    private void clearPortraitY() {
        mPortraitY = 0F;
    }

    /**
     * 图片缓存
     */
    private ConcurrentHashMap<String, BitMapBean> mBitMapMap = new ConcurrentHashMap<>();

    private static final int SHOW_ERROR_MSG = 13;
    private static final int SHOW_LOADING_MSG = 14;
    private static final int DISMISS_LOADING_MSG = 15;
    private static final int DELAY_DISMISS_LOADING_MSG = 16;
    private static final int WATER_BLACK = 17;
    private final static int NORMAL_VIEW_TOUCH_MSG = 18;
    private final static int DOUBLE_VIEW_TOUCH_MSG = 19;

    public static final String SP_ADDRESS = "jdma_address";
    /**
     * 开始时间
     */
    public static final String START_DATE_STRING = "jdma_start_data_string";
    /**
     * 结束时间
     */
    public static final String END_DATE_STRING = "jdma_end_data_string";
    /**
     * 所有维度Index
     */
    public static final String JDMA_INDEX_BEAN_LIST = "jdma_index_bean_list";

    /**
     * 选择的维度Index
     */
    public static final String SELECT_INDEX_BEAN_LIST = "jdma_select_index_bean_list";

    /**
     * 选择的时间
     */
    public static final String SELECT_DATE_STRING = "jdma_select_data_string";

    /**
     * 选择的部门name
     */
    public static final String SELECT_DEPARTMENT_KEY = "jdma_select_department_key";
    public static final String JDMA_ACTION_SETTING_DIALOG_DISMISS = "jdma_action_setting_dialog_dismiss";
    public static final String SP_BUBBLE_THEME = "jdma_bubble_theme";

    public static final String PAGE_ID = "jdma_page_id";
    public static final String PAGE_SPM = "jdma_page_spm";
    public static final String JDMA_ACTION_CLICK_TN = "jdma_action_click_tn";
    public static final String JDMA_ACTION_INDEX_BEAN = "jdma_action_index_bean";
    public static final String JDMA_ACTION_SETTING = "jdma_action_setting";
    public static final String JDMA_ACTION_TIME_DATE = "jdma_action_time_date";
    public static final String JDMA_ACTION_FLOW_ONRESUME = "jdma_action_flow_onresume";
    public static final String JDMA_ACTION_FLOW_ONSTOP = "jdma_action_flow_onstop";
    public static final String JDMA_ACTION_UNREGISTER = "jdma_action_unregister";
    public static final String JDMA_ACTION_DEPARTMENT_TYPE = "jdma_action_department_type";
    public static final String JDMA_ACTION_DEPARTMENT_KEY = "jdma_action_department_key";
    public static final String JDMA_ACTION_REMOVE_ALL = "jdma_action_remove_all_fun";
    public static final String JDMA_ACTION_LOAD_H5 = "jdma_action_load_h5";
    public static final String JDMA_H5_URL = "jdma_h5_url";
    public static final String JDMA_H5_EXT_MAP = "jdma_h5_ext_map";
    public static final String JDMA_H5_JS_METHOD = "jdma_h5_js_method";
    public static final String JDMA_IS_AB = "jdma_is_ab";
    public static final String JDMA_ACTION_FINISH_PAGE = "finish_page";
    /**
     * 获取单部选择传给H5的key
     */
    private static String mStaticSelectDepartmentKey = "";
    /**
     * 获取单部选择传给H5的id类
     */
    private static String mStaticSelectDepartmentType = "";
    /**
     * 移动时的动画
     */
    protected MoveAnimator mMoveAnimator;



    /**
     * Animates a view toward a target position on the main thread, one step per posted frame, for
     * roughly 400 ms.
     */
    public class MoveAnimator implements Runnable {

        /**
         * Bound to the main looper, so run() always executes on the UI thread whichever thread
         * calls start().
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;
        private View view;

        /**
         * Each call resets the start time, so calling start again restarts the 400 ms window from
         * the view's current position.
         */
        public void start(View localView, float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            view = localView;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Stops quietly once the view is dropped or its root is detached from a window, so no
            // further frames are posted.
            if (view == null) {
                return;
            }
            if (view.getRootView() == null) {
                return;
            }
            if (view.getRootView().getParent() == null) {
                return;
            }

            // Progress grows linearly from 0 to 1 over 400 ms. Each frame covers that fraction of
            // the remaining distance, not of the original one, so the motion eases out. For
            // example, after 100 ms a view 200 px from its target gets a delta of 0.25 * 200 = 50
            // px.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - view.getX()) * progress;
            float deltaY = (destinationY - view.getY()) * progress;
            move(view, deltaX, deltaY);
            // Re-posts itself until progress reaches 1, so the final frame receives the full
            // remaining distance.
            if (progress < 1) {
                handler.post(this);
            }
        }

        /**
         * Removes any frame still queued by start() or run().
         */
        private void cancel() {
            handler.removeCallbacks(this);
        }

        public static void cancel(MoveAnimator moveAnimator) {
            moveAnimator.cancel();
        }
    }

    private static HashMap<String, String> mHasShowNoticeMap = new HashMap<>();
    /**
     * 这个货架是否是 整个引流功能开关的开启状态。
     */
    public static boolean isSettingShow = false;
    public static boolean isJumping = false;
    private WeakReference<Dialog> mWeakDialog;
    /**
     * Weak references let the util outlive its host without keeping that host in memory. Each use
     * must handle a cleared referent.
     */
    private WeakReference<PopupWindow> mWeakPopupWindow;
    private WeakReference<Activity> mWeakActivity;
    private WeakReference<DialogFragment> mWeakDialogFragment;
    private boolean mWaterBlock;
    private boolean isNearestLeft = false;
    private boolean isDoubleTouch = false;
    private boolean isSimulateClick = false;
    private View mWaterView;
}
