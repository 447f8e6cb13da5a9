/*
 * Lays a flow-map overlay over one host page: a draggable icon panel, a full-screen layer that
 * watches presses, and bubble bitmaps set as foregrounds of views tagged with a
 * FlowMapInterfaceBean. A constructor checks permission and switches, then init builds the
 * handler, receiver and tree listeners. onResume attaches layer and panel and, with data on,
 * requests bubbles. The response posts START_TRACE, which walks the tree from mDecorView, disables
 * host clicks, draws bubbles and records hit boxes in mFloatViewList. A lone press on a bubble is
 * handled as a bubble click, elsewhere it is replayed to the host; a double press opens the page
 * for the view underneath.
 */
package com.weltetia.jdma.widget;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.BitMapBean;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListItemBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.bean.widget.bubble.TouchViewInfoBean;
import com.weltetia.jdma.bubble.BubbleViewHelper;
import com.weltetia.jdma.bubble.ForwardingDrawable;
import com.weltetia.jdma.click.ClickStateManager;
import com.weltetia.jdma.common.utils.DragonUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SdkState;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.DragonBean;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.net.HttpRequest;
import com.weltetia.jdma.widget.dialog.NetLoadingDialog;
import com.weltetia.jdma.widget.floorsource.MaterialPositionH5Page;
import com.weltetia.jdma.widget.setting.SettingPage;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.InterceptRelativeLayout;
import com.weltetia.jdma.widget.util.MtaUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 流量图信息相关：相关交互、数据初始化、流量图视图初始化
 
 * Holds the flow map overlay state for one host window: a popup window, dialog fragment, dialog or
 * activity. Static fields are shared by every instance, so a value set for one page carries over
 * to the next.
 
 * Keeps this class from being removed or renamed by code shrinking.
 
 * 气泡相关的控制逻辑
 
 */
@Keep
public class MtaPopUtil {
    /**
     * Matches the extra key that DataUpdateReceiver reads for the setting action; that extra must
     * equal this instance's mIdentityPageId, or the new date, index and department choices are
     * ignored.
     */
    public static final String PAGE_NAME = "page_name";
    public static boolean hasPageIdPermission;
    public static boolean hasSpmPermission;//特殊权限
    /**
     * When true, onResume, onStop and a press on the layer all divert to recyclerPermission(), and
     * any trace started through startTrace or UPDATE_VIEW only clears bubbles and restores clicks
     * instead of drawing.
     */
    public static boolean recyclerPermission;//回收权限
    /**
     * Shared permission data read by every instance: the pin for the watermark text, the start,
     * end and current dates, the department list and the default index selection. onResume stops
     * early unless the pin, department bean, start date and end date are all present;
     * initPermission reads it inside a try, so a null bean there is caught.
     */
    public static PermissionBean sPermissionBean;
    /**
     * hasPermission grants a page when this list contains the same prefix that builds
     * mTrafficPageId followed by the page id, or a fixed entry that admits certain eight-digit
     * ids. A null list denies every page, so constructors stop before init unless test data is on.
     */
    public static List<String> sPageIdPermissionList;
    /**
     * Exact-match list consulted by hasSpmPermission; a null list, or an empty spm, yields false.
     */
    public static List<String> sSpmPermissionList;
    /**
     * Cleared whenever a detail, setting, analysis or page view is launched, so the host's next
     * onResume skips the permission reload, layer, panel and request unless the page is one of the
     * four page ids listed there. Inside this class only sell mode in onResume sets it back to
     * true.
     */
    public static boolean needOnResume = true;
    /**
     * Paired with needOnResume: while false, onStop keeps the layer, panel and bubbles attached
     * and only resets the touch flags. The remove-all broadcast sets it back to true.
     */
    public static boolean needOnStop = true;
    /**
     * While true, initCalendar replaces the selected date and initIndex replaces the selected
     * indexes with the permission bean's values, even if a choice already exists; initPermission
     * clears it after both have run without an exception.
     */
    public static boolean isReSetPermission;
    public static final String TAG = "JDMA_MtaPopUtil";
    /**
     * Message code for the periodic re-trace. Other methods remove and post it by the literal 20
     * rather than by this name, so a new value here must be matched in onResume, onStop,
     * recyclerPermission and removeAllBubble.
     */
    private static final int UPDATE_VIEW = 20;

    public static int DEPARTMENT_REQUEST_CODE = 1000;
    public static int DEPARTMENT_RESULT_CODE = 1001;
    public static int TIME_REQUEST_CODE = 2000;
    public static int TIME_RESULT_CODE = 2001;
    /**
     * Used only by simulateClick for plain dialogs: 1 subtracts the whole gap between display
     * height and decor height from the replayed y, 2 subtracts half of it, and 3 or any other
     * value subtracts nothing more. The default is 1.
     */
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
    /**
     * Label inside the switch panel; setSettingSkin writes its text only in sell mode, to match
     * the current state of the data switch.
     */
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
    /**
     * Root of every trace and click toggle. init picks it by host: the popup's content view, the
     * dialog fragment's decor, the activity decor for the decor-view page or flag, the dialog's
     * decor, else the activity's content frame. It stays null when a constructor returns early,
     * and traceView then returns at once.
     */
    private View mDecorView;
    /**
     * Created in init with Handler's no-argument constructor, so it runs on the Looper of the
     * thread that built this object. It is null when a constructor returned early, which is why
     * each use is guarded.
     */
    private PopHandler mHandler;
    /**
     * Inflated floating panel. A non-null value makes drawDataIconView return at once, so onStop,
     * removeAllBubble and recyclerPermission both detach it and set it to null before a new panel
     * can be drawn.
     */
    private View mDataIconView;
    /**
     * Last successful response, parsed. It supplies the supported index list, the corner map for
     * the setting page and the AB flag for the panel; a failed request leaves the previous value
     * in place.
     */
    private BubbleListBean mBubbleListBean;
    /**
     * Shown by START_LOADING_DIALOG and dismissed by STOP_LOADING_DIALOG or
     * STOP_COUNT_DOWN_DIALOG; it is built in init with the activity that exists at construction
     * time.
     */
    private NetLoadingDialog mLoadingDialog;

    /**
     * Registered in register() and unregistered either when the host activity is destroyed or on
     * the remove-all broadcast; it is set to null after unregistering so the other path does not
     * unregister it a second time.
     */
    private DataUpdateReceiver mDataUpdateReceiver;
    private InterceptRelativeLayout dataParent;
    /**
     * Hit-test records built by the current trace: screen box, area and bubble box for each view
     * drawn. Each startTrace and removeBubbleTrace clears it first. Being copy-on-write, the loops
     * in doTouch and getTouchViewId iterate over a snapshot and do not fail if a trace appends
     * meanwhile.
     */
    private final CopyOnWriteArrayList<TouchViewInfoBean> mFloatViewList = new CopyOnWriteArrayList<>();
    private List<IndexBean> mSettingIndexBeanList = null;
    /**
     * Selected indexes shared by every instance. They are sent in the bubble request, passed to
     * the bubble bitmap builder, shown in the index toast and reported in getSettingJsonString; a
     * response, the setting broadcast, initIndex or the static setter replace the whole list.
     */
    private static List<IndexBean> mSelectIndexBeanList = new ArrayList<>();
    /**
     * Bubble items from the last response, keyed by item ID. drawView draws a view only when its
     * computed key is present here, unless test data is on. A failed request and
     * recyclerPermission set it to null, so readers check for null first.
     */
    private HashMap<String, BubbleListItemBean> mBubbleListMap = new HashMap<>();
    /**
     * Static copy of mBubbleListMap returned by getBubbleList; it is cleared and refilled, never
     * replaced, so callers holding the map see each update.
     */
    private static HashMap<String, BubbleListItemBean> mTNBubbleListMap = new HashMap<>();
    /**
     * Both listeners are built in init and attached to the layer's tree observer by
     * addWaterMarker; onStop and removeAllBubble detach them using these same references.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private ViewTreeObserver.OnWindowVisibilityChangeListener mVisibilityListener;
    /**
     * Start and end dates come from the permission bean on every initPermission; they are passed
     * with the selected date to the setting and detail pages.
     */
    private String mStartDateString = "";
    private String mEndDateString = "";
    /**
     * Page id with a random UUID appended, unique per instance. It is handed to SettingPage, and
     * the setting broadcast is applied only when its page_name extra equals it, so two instances
     * for the same page id do not both react.
     */
    private String mIdentityPageId = "";
    /**
     * Page id of the most recently constructed instance. The click_tn broadcast is acted on only
     * by an instance whose own page id equals this value.
     */
    public static String mCurPageId = "";
    private String mOriPageId = "";
    private String mTrafficPageId = "";
    /**
     * Set only by the six-argument dialog constructor; every other constructor leaves it empty. It
     * is sent with the bubble request and to MaterialPositionH5Page.
     */
    private String mOriSpm = "";
    /**
     * Selected date shared across pages: initCalendar keeps it unless it is empty or a reset is
     * pending, so a date picked on one page carries to the next.
     */
    private static String mSelectDateString = "";
    /**
     * Department chosen for this instance; initPermission fills it from the first department item
     * only when empty, and the setting broadcast replaces it when both key and type arrive.
     */
    private String mSelectDepartmentKey = "";
    private String mSelectDepartmentType = "";
    /**
     * Marks that the view tree may have moved since the last trace. Scroll, layout, scroll-idle
     * and recycle events set it; the UPDATE_VIEW tick re-traces only while it is true and clears
     * it afterwards. startTrace and removeBubbleTrace also clear it.
     */
    private boolean isScroll = false;
    /**
     * False after onStop with needOnStop, or after removeAllBubble. While false, requestBubbleList
     * does nothing and a START_TRACE message calls onStop instead of drawing; onResume, init and
     * recyclerPermission set it back to true.
     */
    private boolean isCurrentPageVisible = true;
    /**
     * 数据开关的是否是开启状态
     */
    public static boolean isDataOn = true;
    /**
     * Switches the bubble key in drawFloatView from floor, position and material ids to the spm
     * value; hasPermission forces it on whenever sell mode is on.
     */
    public static boolean isSpmMode;
    /**
     * 销售模式
     */
    public static boolean isSellMode;
    /**
     * Set by initTest in debug logging mode when the switch allows. It lets constructors and
     * onResume skip the page permission check, lets drawView record views without bubble data, and
     * selects the beta URLs.
     */
    public static boolean isTestData;
    /**
     * Set by initTest; when true, or in debug logging mode, init points
     * PopDataManager.BASE_ADDRESS at the beta address.
     */
    public static boolean isTestAddress;
    /**
     * Master flag checked by almost every method before doing anything. The remove-all broadcast
     * sets it to false, and being static that turns the overlay off for every instance.
     */
    public static boolean isFlowMapEnable;
    public static final int MARGIN_EDGE = 1;
    /**
     * Extra keys of the click_tn broadcast: the bubble id and the serialized FlowMapInterfaceBean.
     * DataUpdateReceiver reads the literal strings, so these constants and those literals must
     * stay equal.
     */
    public static final String EXTRA_TN_VIEW_FINALID = "extra_tn_final_id";
    public static final String EXTRA_TN_FLOWMAP_BEAN = "extra_tn_flowmap_bean";
    public static final String BUBBLE_BEAN = "jdma_bubble_bean";
    /**
     * 存放传过来的数据，地址，直接销售等数据测试数据,Key:代表类型，Value：代表数据
     */
    private HashMap<String, String> mExtMap = new HashMap<>();
    /**
     * When true, the layer, panel and trace root go onto the activity's window decor view instead
     * of the content frame, the same placement the code gives one fixed page id.
     */
    private boolean isWindowDecorView = false;
    /**
     * Time the last bubble request started; START_TRACE reports the elapsed time once and resets
     * it to 0 so later traces do not report again.
     */
    private long mClickDataSwitchTime = 0;
    // 保存上一个点击的View的前景图
    private Drawable mBeforeViewForeground;
    private View mBeforeTouchView;

    /**
     * One of the DIALOG_GRAVITY values; set by the dialog constructors that take a gravity and
     * read only by simulateClick.
     */
    private int mDialogGravity = DIALOG_GRAVITY_BOTTOM;
    //是否需要减去状态栏高度
    private boolean mRemoveStatusBarHeight = true;
    private boolean mSkipMaterialPage = false;

    /**
     * Top bound in pixels for dragging the panel in updateViewPosition; nothing in this class
     * updates it from the measured status bar.
     */
    private int mStatusBarHeight = 10;

    // 设置按钮拖动相关
    private long mSettingLastTouchDownTime;
    /**
     * Drag state for the panel: the press time and the raw and view coordinates captured on
     * ACTION_DOWN, plus the bounds from setViewGroupHeight. updateViewPosition moves the panel by
     * the raw pointer delta from these originals.
     */
    private float mSettingOriginalRawX;
    private float mSettingOriginalRawY;
    private float mSettingOriginalX;
    private float mSettingOriginalY;
    private int mSettingScreenHeight;
    private int mSettingScreenWidth;

    /**
     * Message codes handled by PopHandler. Several call sites use the raw numbers from 12 to 20
     * instead of these names, so renumbering one means updating those literals too.
     */
    private static final int START_TRACE = 12;
    private static final int START_TOAST = 13;
    private static final int START_LOADING_DIALOG = 14;
    private static final int STOP_LOADING_DIALOG = 15;
    private static final int WATER_BLOCK = 17;
    private static final int CHANGE_SKIN = 21;
    private static final int STOP_COUNT_DOWN_DIALOG = 16;

    /**
     * Popup host with an empty base trace page; the four-argument popup constructor does all
     * checks.
     */
    public MtaPopUtil(Activity activity, PopupWindow window, String pageId) {
        this(activity, window, pageId, "");
    }

    /**
     * Records a drawn view for hit testing. The box is the view's on-screen position shifted by
     * the bean's x and y offsets, with width and height unchanged; the area is width times height.
     * Example: a 50 by 40 view at screen (100, 200) with x offset 5 and y offset 0 gives x 105 to
     * 155, y 200 to 240 and area 2000. fullTNTrees is the bubble box relative to the view, or null
     * when no bubble was drawn.
     */
    private void addViewList(String bubbleId, View view, FlowMapInterfaceBean bean, int[][] fullTNTrees) {
        LogUtil.w(TAG, "addViewList id " + bubbleId);
        if (!(SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable)) {
            return;
        }
        // getLocationOnScreen gives screen coordinates, the same space as the raw touch points
        // later compared against this box.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        location[0] = location[0] + bean.getXOff();
        location[1] = location[1] + bean.getYOff();


        int[][] viewLocation = new int[][]{new int[]{location[0], location[0] + view.getWidth()},
                new int[]{location[1], location[1] + view.getHeight()}};
        TouchViewInfoBean touchInfoBean = new TouchViewInfoBean(bubbleId, view, viewLocation, view.getWidth() * view.getHeight()
                , bean, fullTNTrees);
        mFloatViewList.add(touchInfoBean);
        LogUtil.w(TAG, "addViewList size：" + mFloatViewList.size());
    }

    /**
     * 添加水印视图
     */
    private void addWaterMarker() {
        // Adds one full-screen layer per instance on top of the host, filled with watermark text
        // and watched by setWaterViewTouchListener; it returns at once if a layer already exists
        // or the activity is gone.
        if (!(SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable)) {
            return;
        }
        // Only one layer per instance: onStop, removeAllBubble and the switch-off path in
        // handleDataIconTouchUp set mWaterView to null after detaching, which lets the next call
        // add a fresh one.
        if (mWaterView != null) {
            LogUtil.w(TAG, "life cycle addWaterMarker mWaterView null" + mOriPageId);
            return;
        }
        LogUtil.w(TAG, "life cycle addWaterMarker " + mOriPageId);
        try {
            if (mWeakActivity == null || mWeakActivity.get() == null) {
                return;
            }
            // Width and height of -1 are MATCH_PARENT, so the layer covers the whole container it
            // is added to.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.height = -1;
            params.width = -1;
            mWaterView = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.jdma_water_marker, null);
            // Each text cell gets the pin on one line and the resource message on the next;
            // without a permission bean the cells are set to empty text.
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
            // The attach point follows the host: popup content, dialog fragment decor, then for
            // ordinary pages the dialog decor or the activity content frame, and for the fixed
            // page id or decor-view flag the activity decor, peeked first and created if not yet
            // made.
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
                if (decorView == null) {
                    decorView = (ViewGroup) mWeakActivity.get().getWindow().getDecorView();
                }
                decorView.addView(mWaterView, params);
            }
            // The layer starts fully transparent; setSettingSkin raises alpha to 1 while the data
            // switch is on and drops it back to 0 when off. Alpha does not change whether it
            // receives presses.
            mWaterView.setAlpha(0F);
            setWaterViewTouchListener(mWaterView);
            // These listeners feed isScroll; they are built in init, which runs in the constructor
            // before any call can reach here.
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
        // Dropping cached bitmaps makes the next drawView build fresh ones from the current bubble
        // data instead of reusing images made from older data.
        if (mBitMapMap == null) {
            return;
        }
        mBitMapMap.clear();
    }

    /**
     * 开关区间的y轴坐标
     */
    private float mPortraitY;

    /**
     * Resets the saved panel y, so moveToEdge keeps the panel's current y.
     */
    private void clearPortraitY() {
        mPortraitY = 0F;
    }

    /**
     * 图片缓存
     */
    private ConcurrentHashMap<String, BitMapBean> mBitMapMap = new ConcurrentHashMap<>();
    /**
     * Message codes for the delayed single press and the immediate double press from the layer;
     * the scroll listener, onScrollStateChanged, onStop, recyclerPermission and removeAllBubble
     * cancel them by the literals 18 and 19.
     */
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
    /**
     * Broadcast by sendSettingDialogDismiss whenever the loading dialog is stopped; that method
     * sends the literal string, which equals this constant.
     */
    public static final String JDMA_ACTION_SETTING_DIALOG_DISMISS = "jdma_action_setting_dialog_dismiss";
    public static final String SP_BUBBLE_THEME = "jdma_bubble_theme";

    public static final String PAGE_ID = "jdma_page_id";
    public static final String PAGE_SPM = "jdma_page_spm";
    public static final String JDMA_ACTION_CLICK_TN = "jdma_action_click_tn";
    public static final String JDMA_ACTION_INDEX_BEAN = "jdma_action_index_bean";
    /**
     * register() filters on literal action strings equal to these constants, and
     * DataUpdateReceiver switches on the same literals, so changing a constant alone does not
     * change what is received.
     */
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
     * Eases a view toward a target on the main looper. Each frame moves it by progress times the
     * remaining distance, where progress is elapsed milliseconds over 400, capped at 1. Example:
     * 100 ms in, progress is 0.25 and the view covers a quarter of what is left; from 400 ms on it
     * lands on the target and stops reposting.
     */
    public class MoveAnimator implements Runnable {

        /**
         * Bound to the main looper, so frames run on the UI thread even when start is called from
         * elsewhere.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;
        private View view;

        /**
         * Replaces the target and restarts the 400 ms clock; the panel's press handler cancels a
         * running chain before a new drag begins.
         */
        public void start(View localView, float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            view = localView;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        /**
         * Stops without moving when the view has no root or its root is no longer attached to a
         * parent, which ends the chain after the panel is removed.
         */
        @Override
        public void run() {
            if (view == null) {
                return;
            }
            if (view.getRootView() == null) {
                return;
            }
            if (view.getRootView().getParent() == null) {
                return;
            }

            // Because each step is a share of the remaining distance rather than of the full path,
            // the motion is fast at first and slows down; the last frame applies progress 1 and
            // snaps exactly onto the target.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - view.getX()) * progress;
            float deltaY = (destinationY - view.getY()) * progress;
            move(view, deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }

        /**
         * Removes any pending frame; called on ACTION_DOWN so a new drag is not moved by a running
         * snap.
         */
        private void cancel() {
            handler.removeCallbacks(this);
        }

        public static void cancel(MoveAnimator moveAnimator) {
            moveAnimator.cancel();
        }
    }

    /**
     * Notice uid to content for every server notice already handled in this process; a uid found
     * here is skipped entirely in handleNotice. Nothing in this class removes entries.
     */
    private static HashMap<String, String> mHasShowNoticeMap = new HashMap<>();
    /**
     * 这个货架是否是 整个引流功能开关的开启状态。
     */
    public static boolean isSettingShow = false;
    /**
     * True from a double press, outside sell mode, until doTouch finishes without opening a page,
     * or onResume, onStop, a scroll or recyclerPermission resets it; while true the layer ignores
     * presses.
     */
    public static boolean isJumping = false;
    /**
     * The constructor used sets the activity reference and at most one host reference; the null
     * ones steer the branches that pick attach points, trace roots and touch dispatch.
     */
    private WeakReference<Dialog> mWeakDialog;
    private WeakReference<PopupWindow> mWeakPopupWindow;
    private WeakReference<Activity> mWeakActivity;
    private WeakReference<DialogFragment> mWeakDialogFragment;
    /**
     * Blocks layer presses after a page is launched from one of four page ids; the launch removes
     * any pending WATER_BLOCK message, and onResume on those pages posts one that clears the block
     * a second later.
     */
    private boolean mWaterBlock;
    private boolean isNearestLeft = false;
    /**
     * Set by the first press on the layer while its single-press message waits; a second press
     * while it is true becomes a double press. It is reset after the replayed click, after
     * doTouch, on a bubble hit, on scroll and on stop.
     */
    private boolean isDoubleTouch = false;
    /**
     * True only while simulateClick dispatches synthetic events, so the layer's own listener
     * ignores those events instead of scheduling another press.
     */
    private boolean isSimulateClick = false;
    /**
     * The full-screen layer from addWaterMarker; null until added and after each removal.
     */
    private View mWaterView;

    /**
     * Handles a double press at a raw screen point. Among recorded, visible views whose box holds
     * the point, it picks one whose id contains either fixed marker at once, else the smallest
     * area; then it opens the detail page for that view unless a fast repeat is detected, and
     * reports the click.
     */
    private void doTouch(int[] location) {
        if (!SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        if (!isFlowMapEnable) {
            return;
        }
        LogUtil.w("JDMA_MtaPopUtil", "doTouch");
        View touchView = null;
        int streamLevelTemp = Integer.MAX_VALUE;
        TouchViewInfoBean viewInfoBean = null;
        // A hidden parent, or a hidden parent view on the bean, stops the whole scan with break
        // rather than continue, so records after it are not examined for this press.
        for (TouchViewInfoBean touchViewInfoBean : mFloatViewList) {
            if (touchViewInfoBean == null) {
                continue;
            }
            if (touchViewInfoBean.getViewLocation() == null) {
                continue;
            }
            if (touchViewInfoBean.getView() == null) {
                continue;
            }
            if (touchViewInfoBean.getView().getVisibility() != View.VISIBLE) {
                continue;
            }
            if (touchViewInfoBean.getView().getParent() != null
                    && touchViewInfoBean.getView().getParent() instanceof ViewGroup
                    && ((ViewGroup) touchViewInfoBean.getView().getParent()).getVisibility() != View.VISIBLE) {
                LogUtil.w("JDMA_MtaPopUtil", "doTouch break 1-1");
                break;
            }
            if (touchViewInfoBean.getView().getParent() != null
                    && touchViewInfoBean.getView().getParent() instanceof View
                    && ((View) touchViewInfoBean.getView().getParent()).getVisibility() != View.VISIBLE) {
                LogUtil.w("JDMA_MtaPopUtil", "doTouch break 1-2");
                break;
            }
            if (touchViewInfoBean.getFlowMapInterfaceBean() != null && touchViewInfoBean.getFlowMapInterfaceBean().getParentView() != null) {
                if (touchViewInfoBean.getFlowMapInterfaceBean().getParentView().getVisibility() != View.VISIBLE) {
                    LogUtil.w("JDMA_MtaPopUtil", "doTouch break 2");
                    break;
                }
            } else if (touchViewInfoBean.getFlowMapInterfaceBean() != null) {
                if (LogUtil.isDebug()) {
                    LogUtil.w("JDMA_MtaPopUtil", "doTouch break 2-1");
                    LogUtil.w("JDMA_MtaPopUtil", "doTouch viewInfoBean getParentView is null: " + (touchViewInfoBean.getFlowMapInterfaceBean().getParentView() == null));
                    LogUtil.w("JDMA_MtaPopUtil", "doTouch viewInfoBean floor id:" + touchViewInfoBean.getFlowMapInterfaceBean().getFloorId());
                    LogUtil.w("JDMA_MtaPopUtil", "doTouch viewInfoBean ext floor id: " + touchViewInfoBean.getFlowMapInterfaceBean().getExtFloorId());
                    LogUtil.w("JDMA_MtaPopUtil", "doTouch viewInfoBean position id: " + touchViewInfoBean.getFlowMapInterfaceBean().getPositionId());
                    LogUtil.w("JDMA_MtaPopUtil", "doTouch viewInfoBean material id: " + touchViewInfoBean.getFlowMapInterfaceBean().getMaterialName());
                }
            } else {
                LogUtil.w("JDMA_MtaPopUtil", "doTouch break 2 getFlowMapInterfaceBean null");
            }
            // Bounds are inclusive on all four edges: with an x range of 105 to 155, a press at x
            // 155 counts as inside. Records without a FlowMapInterfaceBean never match.
            if (location[0] >= touchViewInfoBean.getViewLocation()[0][0] && location[0] <= touchViewInfoBean.getViewLocation()[0][1]
                && location[1] >= touchViewInfoBean.getViewLocation()[1][0] && location[1] <= touchViewInfoBean.getViewLocation()[1][1]
                    && touchViewInfoBean.getFlowMapInterfaceBean() != null) {
                if (touchViewInfoBean.getViewId().contains("home-2-8-1")) {
                    touchView = touchViewInfoBean.getView();
                    viewInfoBean = touchViewInfoBean;
                    break;
                } else if (touchViewInfoBean.getViewId().contains("home-1-90")) {
                    touchView = touchViewInfoBean.getView();
                    viewInfoBean = touchViewInfoBean;
                    break;
                } else {
                    // Smallest area wins among overlapping matches. Example: a 300 by 200 card
                    // with area 60000 and a 100 by 100 image inside it with area 10000 both hold
                    // the point; the image is chosen because 10000 is below 60000. Equal areas
                    // keep the earlier record.
                    if (touchViewInfoBean.getSquare() < streamLevelTemp) {
                        touchView = touchViewInfoBean.getView();
                        streamLevelTemp = touchViewInfoBean.getSquare();
                        viewInfoBean = touchViewInfoBean;
                    }
                }
            }
        }
        // Each early return clears isJumping, which the double press set, so the layer accepts
        // presses again.
        if (touchView == null) {
            LogUtil.w("JDMA_MtaPopUtil", "doTouch touchView null");
            isJumping = false;
            return;
        }
        if (viewInfoBean == null) {
            LogUtil.w("JDMA_MtaPopUtil", "doTouch touchViewInfoBean null");
            isJumping = false;
            return;
        }
        if (mBubbleListMap == null) {
            LogUtil.w("JDMA_MtaPopUtil", "doTouch mBubbleListMap null");
            isJumping = false;
            return;
        }
        if (TextUtils.isEmpty(viewInfoBean.getViewId())) {
            LogUtil.w("JDMA_MtaPopUtil", "doTouch TextUtils.isEmpty(touchViewInfoBean.getViewId())");
            isJumping = false;
            return;
        }
        // A view only reaches the detail page when its key has bubble data; records made in test
        // data mode without data stop here.
        if (mBubbleListMap.get(viewInfoBean.getViewId()) == null) {
            LogUtil.w("JDMA_MtaPopUtil", "doTouch mBubbleListMap.get(touchViewInfoBean.getViewId()) null");
            isJumping = false;
            return;
        }
        if (LogUtil.isDebug()) {
            try {
                LogUtil.w("JDMA_MtaPopUtil", "doTouch touchView visible:" + (touchView.getVisibility() == View.VISIBLE));
                LogUtil.w("JDMA_MtaPopUtil", "doTouch touchView floor id: " + viewInfoBean.getFlowMapInterfaceBean().getFloorId());
                LogUtil.w("JDMA_MtaPopUtil", "doTouch touchView ext floor id: " + viewInfoBean.getFlowMapInterfaceBean().getExtFloorId());
                LogUtil.w("JDMA_MtaPopUtil", "doTouch touchView position id: " + viewInfoBean.getFlowMapInterfaceBean().getPositionId());
                LogUtil.w("JDMA_MtaPopUtil", "doTouch touchView material id: " + viewInfoBean.getFlowMapInterfaceBean().getMaterialName());
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        }
        setTouchViewBg(touchView, viewInfoBean);
        // Clearing these flags makes the host's next onResume and onStop skip their overlay work
        // while the launched page covers the host.
        needOnResume = false;
        needOnStop = false;
        mSkipMaterialPage = true;
        // 判断是否在快速点击
        if (!CommonUtil.isFastDoubleClick()) {
            String url;
            // The current time in the flowkey query makes each launch URL distinct; debug logging
            // or test data select the beta host.
            if (LogUtil.isDebug() || isTestData) {
                url = "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis();
            } else {
                url = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
            }
            List<IndexBean> indexBeanList = null;
            if (mBubbleListBean != null) {
                indexBeanList = mBubbleListBean.getIndexBeanList();
            }
            String isAb = "";
            if (mBubbleListMap != null && mBubbleListMap.get(viewInfoBean.getViewId()) != null) {
                isAb = mBubbleListMap.get(viewInfoBean.getViewId()).getIsAB();
            }
            // With the web view switch on, the detail page is started by class name through
            // statH5Activity, which takes no AB flag or spm; otherwise MaterialPositionH5Page gets
            // both.
            if (SwitchConfig.getInstance().isJdWebViewEnabled()) {
                statH5Activity(mTrafficPageId, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean,
                        viewInfoBean.getFlowMapInterfaceBean(), viewInfoBean.getViewId(), indexBeanList, url, "flowMapHalfModalBridge", mExtMap);
            } else {
                MaterialPositionH5Page.launch(mWeakActivity.get(), mTrafficPageId, mOriSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString,
                        mSelectDepartmentKey, sPermissionBean, viewInfoBean.getFlowMapInterfaceBean(), viewInfoBean.getViewId(),
                        indexBeanList, url, isAb, "flowMapHalfModalBridge", mExtMap);
            }

            try {
                // Stores the click time in the shared DragonUtil.clickTime as well as sending it
                // in the event.
                DragonBean dragonBean = new DragonBean();
                dragonBean.event_id = "flowMap_click_time";
                dragonBean.page_id = mOriPageId;
                DragonUtil.clickTime = System.currentTimeMillis();
                dragonBean.cur_time = String.valueOf(DragonUtil.clickTime);
                dragonBean.h5_page_type = "data";
                DragonUtil.sendDragonData(dragonBean);
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }

            // On these four page ids the layer stays blocked after the launch: any pending
            // WATER_BLOCK message that would clear the block is removed.
            if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
                mWaterBlock = true;
                if(mHandler != null) {
                    mHandler.removeMessages(17);
                }
                LogUtil.w("JDMA_MtaPopUtil", "MaterialPositionH5Page -true");
            } else {
                LogUtil.w("JDMA_MtaPopUtil", "MaterialPositionH5Page -false," + mOriPageId);
            }
            // Both a click event and a double-click event are sent for this one double press.
            MtaUtil.sendClickBubble(mWeakActivity.get(), mOriPageId, viewInfoBean.getFlowMapInterfaceBean());
            MtaUtil.sendDoubleClickBubble(mWeakActivity.get(), mOriPageId, viewInfoBean.getFlowMapInterfaceBean());
        }
    }

    /**
     * Sends the request-end timing event with the response's request_id. The end time is stored in
     * DragonUtil before the response is parsed, so it updates even when the response is not JSON,
     * in which case no event is sent.
     */
    private void dragonRequestEndTime(String stringResult) {
        try {
            DragonBean dragonBean = new DragonBean();
            dragonBean.event_id = "flowMap_request_end_time";
            dragonBean.page_id = mOriPageId;
            dragonBean.last_time = String.valueOf(DragonUtil.requestStartTime);
            DragonUtil.requestEndTime = System.currentTimeMillis();
            dragonBean.cur_time = String.valueOf(DragonUtil.requestEndTime);

            JSONObject jsonObject = new JSONObject(stringResult);
            dragonBean.request_id = jsonObject.optString("request_id");
            DragonUtil.sendDragonData(dragonBean);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * Inflates the floating panel once per instance, attaches it bottom-end on the host, looks up
     * its regions, applies the current skin and installs the drag and tap handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void drawDataIconView() {
        LogUtil.e("JDMA_MtaPopUtil", "life cycle drawDataIconView "+mOriPageId);
        if (!SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        if (!isFlowMapEnable) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            LogUtil.e("JDMA_MtaPopUtil", "life cycle drawDataIconView activity null " + mOriPageId);
            return;
        }
        // A non-null panel means it was already drawn; the removal paths null it so a later
        // onResume can draw again.
        if (mDataIconView != null) {
            LogUtil.e("JDMA_MtaPopUtil", "life cycle drawDataIconView mDataIconView null " + mOriPageId);
            return;
        }
        // A new animator per panel; the drag handler cancels it on press and moveToEdge starts it
        // on release.
        mMoveAnimator = new MoveAnimator();
        mDataIconView = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.jdma_window_setting_icon_layout, null);
        // -2 is WRAP_CONTENT. Popup and dialog hosts get no margin; activity hosts get 10 px on
        // the right and 120 dp at the bottom, with the panel pinned to the bottom-end corner.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        if (mWeakPopupWindow != null || mWeakDialogFragment != null || mWeakDialog != null) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 10, CommonUtil.dp2px(mWeakActivity.get(), 120.0F));
        }
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        try {
            if (mWeakPopupWindow != null) {
                // For popup page ids on the configured gone list the panel is inflated but never
                // attached; since mDataIconView is already set, later calls in this instance also
                // return early and the panel stays hidden.
                if (SwitchConfig.getInstance().getPopWindowGonePageIds().contains(mOriPageId)) {
                    return;
                }
                ((ViewGroup) mWeakPopupWindow.get().getContentView()).addView(mDataIconView, layoutParams);
            } else if (mWeakDialogFragment != null) {
                ((ViewGroup) mWeakDialogFragment.get().getDialog().getWindow().peekDecorView()).addView(mDataIconView, layoutParams);
            } else if ("JDservice_SecondStore".equals(mOriPageId) || isWindowDecorView) {
                ViewGroup contentView = (ViewGroup) mWeakActivity.get().getWindow().peekDecorView();
                if (contentView == null) {
                    contentView = (ViewGroup) mWeakActivity.get().getWindow().getDecorView();
                }
                contentView.addView(mDataIconView, layoutParams);
            } else if (mWeakDialog != null) {
                ((ViewGroup) mWeakDialog.get().getWindow().peekDecorView()).addView(mDataIconView, layoutParams);
            } else {
                mWeakActivity.get().addContentView(mDataIconView, layoutParams);
            }
            // Only set once addView succeeded; if attaching throws, the lookups below still run on
            // the detached panel.
            isSettingShow = true;
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        mSwitchParent = (LinearLayout) mDataIconView.findViewById(R.id.switch_container);
        mSwitchDataText = (TextView) mDataIconView.findViewById(R.id.switch_data_text);
        imgIcon = mDataIconView.findViewById(R.id.img_data);
        imgSet = mDataIconView.findViewById(R.id.img_set);
        dataParent = mDataIconView.findViewById(R.id.data_pop_content);
        settingParent = mDataIconView.findViewById(R.id.setting_pop_content);
        middleParent = mDataIconView.findViewById(R.id.middle_pop_content);
        pageParent = mDataIconView.findViewById(R.id.setting_page_layout);
        imgAb = mDataIconView.findViewById(R.id.img_ab);
        // A "1" under the exception id makes sendViewClickMessage and shutDownClickMessage leave
        // these views clickable while the trace disables the host's views around them.
        mDataIconView.setTag(R.id.jdma_click_exception_id, "1");
        dataParent.setTag(R.id.jdma_click_exception_id, "1");
        middleParent.setTag(R.id.jdma_click_exception_id, "1");
        pageParent.setTag(R.id.jdma_click_exception_id, "1");
        settingParent.setTag(R.id.jdma_click_exception_id, "1");
        // Runs after the lookups so the skin can reach the icons and regions it shows or hides.
        setSettingSkin();

        LogUtil.e("JDMA_MtaPopUtil", "life cycle drawDataIconView end " + mOriPageId);

        // Always returns true, so the panel consumes every gesture: a press records origins and
        // bounds and stops a running snap, moves drag the panel, and a release either taps or
        // snaps.
        mDataIconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setOriginalTouchParams(v, event);
                    setViewGroupHeight(v);
                    if (mMoveAnimator != null) {
                        MoveAnimator.cancel(mMoveAnimator);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    updateViewPosition(v, event);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Clearing the saved y first makes moveToEdge keep the panel at the height the
                    // drag left it.
                    clearPortraitY();
                    // A tap is judged by time only: a release within 150 ms of the press counts as
                    // a click even if the finger moved; anything longer snaps the panel to the
                    // nearer side.
                    if (isOnClickEvent()) {
                        // 弹窗处理
                        handleDataIconTouchUp((int) event.getRawX(), (int) event.getRawY(), dataParent, settingParent, middleParent, pageParent);
                    } else {
                        moveToEdge(v);
                    }

                }
                return true;
            }
        });

    }


    /**
     * 依附绘制最新的数据
     *
     * @param locationItemRef      控件
     * @param flowMapInterfaceBean 控件的位置数据
     */
    private void drawFloatView(final View locationItemRef, FlowMapInterfaceBean flowMapInterfaceBean) {
        // Builds the bubble key for a tagged view and hands it to drawView. In the default mode
        // the key is the event id, "#", the floor id, then "*" pieces. Example: event "Ev", floor
        // "F1", ext floor "E3", position "P2", with "F1" on the priority list, gives
        // "Ev#F1*E3*P2"; off that list but with material "M" it gives "Ev#F1*E3*M". In spm mode
        // the key is the spm, with "#" and the biz type when present, or getSpmId's form.
        LogUtil.w("JDMA_MtaPopUtil", "drawFloatView");
        if (!SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        if (!isFlowMapEnable) {
            return;
        }
        if (locationItemRef == null) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        // A null bean means nothing is drawn or recorded for this view.
        if (null != flowMapInterfaceBean) {
            String eventId = flowMapInterfaceBean.getEventId();
            String floorId = flowMapInterfaceBean.getFloorId();
            String extFloorId = flowMapInterfaceBean.getExtFloorId();
            String positionId = flowMapInterfaceBean.getPositionId();
            String materialName = flowMapInterfaceBean.getMaterialName();
            String spm = flowMapInterfaceBean.getSpm();
            String bizType = flowMapInterfaceBean.getBizType();
            String spmMaterialName = flowMapInterfaceBean.getSpmMaterialName();
            String spmFilter = flowMapInterfaceBean.getSpmFilter();
            try {
                if (isSpmMode) {
                    if (isSellMode) {
                        //无需特殊处理
                        if (!TextUtils.isEmpty(bizType)) {
                            floorId = spm + "#" + bizType;
                        } else {
                            floorId = spm;
                        }
                    } else {
                        //其他平台
                        if (SwitchConfig.getInstance().isSpmNewRuleEnabled()) {
                            // getSpmId's parameters line up as old id = spm, view position = biz
                            // type, item id = spm filter, element name = spm material name.
                            floorId = getSpmId(spm, bizType, spmFilter, spmMaterialName);
                        } else {
                            if (!TextUtils.isEmpty(bizType)) {
                                floorId = spm + "#" + bizType;
                            } else {
                                floorId = spm;
                            }
                        }
                    }
                } else {
                    // 按照优先级获取位置id
                    if (SwitchConfig.getInstance().getFlowMapPriorityList() != null
                            && SwitchConfig.getInstance().getFlowMapPriorityList().contains(floorId)
                            && !TextUtils.isEmpty(positionId)) {
                        //如果floorId在优先集合内则优先取坐标id
                        if (!TextUtils.isEmpty(extFloorId)) {
                            //如果扩展floorID存在则拼接在floorId后面
                            floorId += "*" + extFloorId;
                        }

                        // Order of preference in the default mode: position id when the floor is
                        // on the priority list, else material name, else position id, else only
                        // the ext floor id; the ext floor id, when present, always goes between
                        // the floor and the chosen piece.
                        floorId += "*" + positionId;
                    } else if (!TextUtils.isEmpty(materialName)) {
                        //其次取素材id
                        if (!TextUtils.isEmpty(extFloorId)) {
                            //如果扩展floorID存在则拼接在floorId后面
                            floorId += "*" + extFloorId;
                        }

                        floorId += "*" + materialName;
                    } else if (!TextUtils.isEmpty(positionId)) {
                        //再取坐标id
                        if (!TextUtils.isEmpty(extFloorId)) {
                            //如果扩展floorID存在则拼接在floorId后面
                            floorId += "*" + extFloorId;
                        }

                        floorId += "*" + positionId;
                    } else if (!TextUtils.isEmpty(extFloorId)) {
                        //都不存在，拿扩展id
                        floorId += "*" + extFloorId;
                    }
                }
                // 黑名单id置空
                if (SwitchConfig.getInstance().getFlowPageIdBlackList().contains(mTrafficPageId)) {
                    // Pages on the black list lose the event id, so their keys start with "#".
                    eventId = "";
                }

                // Configured event ids are dropped the same way, leaving "#" plus the floor part.
                if (!TextUtils.isEmpty(eventId) && SwitchConfig.getInstance().getFlowMapIgnoreEventIds() != null &&
                        SwitchConfig.getInstance().getFlowMapIgnoreEventIds().contains(eventId)) {
                    eventId = "";
                }
                //spm模式下不拼接eventId
                if (!isSpmMode) {
                    // In the default mode the joined key always contains "#", so it is never
                    // empty; the empty branch below is reached only in spm mode with no spm or no
                    // id from getSpmId.
                    floorId = eventId + "#" + floorId;
                }

                LogUtil.w("JDMA_MtaPopUtil", "drawFloatView id: " + floorId);
                // An empty key clears a bubble foreground on API 23 and up, where
                // View.setForeground exists, and records nothing for hit testing.
                if (TextUtils.isEmpty(floorId)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (flowMapInterfaceBean.isDrawBubble()) {
                            locationItemRef.setForeground(null);
                        }
                    }

                } else {
                    //刷新彩蛋
                    drawView(locationItemRef, floorId, flowMapInterfaceBean);
                }
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        }
    }

    /**
     * 绘制整个气泡布局
     */
    private void drawView(final View viewRef, String tn, FlowMapInterfaceBean flowMapInterfaceBean) {
        // Draws or clears the bubble for one view under key tn, then records the view for hit
        // testing when there is data for it.
        LogUtil.w("JDMA_MtaPopUtil", "drawView");
        if (!SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        if (!isFlowMapEnable) {
            return;
        }
        if (null == viewRef) {
            LogUtil.w("JDMA_MtaPopUtil", "drawView null");
            return;
        }

        try {
            // Without data for this key, outside test data mode, the view loses its bubble and is
            // not recorded, so presses on it fall through as plain clicks.
            if (!isTestData && (mBubbleListMap == null || mBubbleListMap.get(tn) == null)) {
                //无气泡数据，清除前景后不再绘制
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (flowMapInterfaceBean.isDrawBubble()) {
                        viewRef.setForeground(null);
                    }
                }
            } else {
                //测试数据下spm为空则不绘制
                if (isTestData && isSpmMode) {
                    // In test data spm mode a view with no spm is cleared and not recorded.
                    if (TextUtils.isEmpty(flowMapInterfaceBean.getSpm())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (flowMapInterfaceBean.isDrawBubble()) {
                                viewRef.setForeground(null);
                            }
                        }
                        return;
                    }
                }

                int[][] popLocation = null;
                // Views whose bean says not to draw skip the bitmap work but are still recorded
                // below with a null bubble box, so a double press can open them while a single
                // press passes through.
                if (flowMapInterfaceBean.isDrawBubble()) {
                    // A bitmap is built only when none is cached for this key; a null result is
                    // not cached, so the next trace tries again.
                    if (mBitMapMap.get(tn) == null || mBitMapMap.get(tn).getBitmap() == null) {
                        //(1.默认情况)气泡bitmap为空
                        LogUtil.w("JDMA_MtaPopUtil", "drawView new Bitmap 0");
                        BitMapBean bitMapBean = BubbleViewHelper.getBubbleBitmap(mWeakActivity.get(), viewRef, tn, mOriPageId, flowMapInterfaceBean, mBubbleListMap, false, mSelectIndexBeanList);
                        Bitmap bitmap = bitMapBean.getBitmap();
                        popLocation = bitMapBean.getPopLocation();
                        if (bitmap != null) {
                            mBitMapMap.put(tn, bitMapBean);
                        }
                    } else {
                        //(2.更新情况)气泡bitmap不为空,新旧的bitmap宽高相差过大
                        if (mBitMapMap.get(tn).getBitmap() != null) {
                            int bitmapWidth = mBitMapMap.get(tn).getBitmap().getWidth();
                            int bitmapHeight = mBitMapMap.get(tn).getBitmap().getHeight();

                            int viewWidth = viewRef.getWidth();
                            int viewHeight = viewRef.getHeight();

                            // A cached bitmap is rebuilt only when the view's width or height
                            // differs from it by more than 5 px. Example: a 300 by 200 bitmap is
                            // reused for a 304 by 200 view but rebuilt for a 306 by 200 view.
                            if (Math.abs(viewWidth - bitmapWidth) > 5 || Math.abs(viewHeight - bitmapHeight) > 5) {
                                LogUtil.w("JDMA_MtaPopUtil", "drawView new Bitmap 1");
                                BitMapBean bitMapBean = BubbleViewHelper.getBubbleBitmap(mWeakActivity.get(), viewRef, tn, mOriPageId, flowMapInterfaceBean, mBubbleListMap, false, mSelectIndexBeanList);
                                Bitmap bitmap = bitMapBean.getBitmap();
                                popLocation = bitMapBean.getPopLocation();
                                if (bitmap != null) {
                                    mBitMapMap.put(tn, bitMapBean);
                                }
                            }
                        }

                    }

                    // After building or reusing, the cached bitmap is stretched to the view's
                    // bounds and the bubble box is taken from the cache entry, which replaces the
                    // box of a bitmap that was built but not cached.
                    if (mBitMapMap.get(tn) != null) {
                        Bitmap bitmap = mBitMapMap.get(tn).getBitmap();
                        if (bitmap != null) {
                            Drawable drawable = new BitmapDrawable(viewRef.getContext().getResources(), bitmap);
                            drawable.setBounds(0, 0, viewRef.getWidth(), viewRef.getHeight());
                            popLocation = mBitMapMap.get(tn).getPopLocation();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The foreground is set only on API 23 and up; older devices get
                                // the hit record but no visible bubble. The exposure event below
                                // is sent each time a bitmap is applied, once per trace for each
                                // drawn view.
                                viewRef.setForeground(new ForwardingDrawable(drawable));
                            }
                            //气泡曝光
                            MtaUtil.sendFlowMapBubbleExpo(mWeakActivity.get(), tn, mOriPageId, flowMapInterfaceBean.getFloorId(), flowMapInterfaceBean.getExtFloorId(), flowMapInterfaceBean.getPositionId(), flowMapInterfaceBean.getMaterialName(), flowMapInterfaceBean.getEventId());
                        }
                    }
                }
                // Recorded even when popLocation is null; getTouchViewId then treats the view as
                // having no bubble and lets a single press through.
                addViewList(tn, viewRef, flowMapInterfaceBean, popLocation);
            }
            // Only the first drawView after a START_TRACE sends the draw-end event, because
            // drawStartTime is reset to 0 right after; it also runs when no data was found for the
            // view.
            if (DragonUtil.drawStartTime != 0) {
                DragonBean dragonBean = new DragonBean();
                dragonBean.event_id = "flowMap_draw_end_time";
                dragonBean.page_id = mOriPageId;
                dragonBean.last_time = String.valueOf(DragonUtil.drawStartTime);
                dragonBean.cur_time = String.valueOf(System.currentTimeMillis());
                DragonUtil.drawStartTime = 0;
                DragonUtil.sendDragonData(dragonBean);
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
            LogUtil.w("JDMA_MtaPopUtil", "drawView catch");
        }
    }


    /**
     * 获取底部虚拟导航栏高度
     */
    private int getNavigationBarHeight(Context context) {
        // Reads the platform navigation_bar_height dimension by name; returns 0 when the resource
        // is missing, lookup fails, or the switches are off.
        if (!SwitchConfig.getInstance().isStreamMapEnabled()) {
            return 0;
        }
        if (!isFlowMapEnable) {
            return 0;
        }
        try {
            int result = 0;
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }

            //虚拟导航栏字段
            return result;
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return 0;
    }

    /**
     * 获取顶部statusBar高度
     */
    private int getStatusBarHeight(Context context) {
        // Reads the platform status_bar_height dimension by name; simulateClick subtracts it when
        // mapping screen points into dialog windows. It yields 0 when the resource is absent or
        // the switches are off, leaving those points unshifted by it.
        if (!SwitchConfig.getInstance().isStreamMapEnabled()) {
            return 0;
        }
        if (!isFlowMapEnable) {
            return 0;
        }
        try {
            int result = 0;
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return 0;
    }

    /**
     * 获取日历选中时间string
     */
    public static String getSelectDateString() {
        // Shared date, the same for every instance.
        return mSelectDateString;
    }

    /**
     * 获取选中的index集合
     */
    public static List<IndexBean> getSelectIndexBeanList() {
        // Returns the shared static list itself, so changes by a caller affect every instance and
        // what is passed to getBubbleBitmap.
        return mSelectIndexBeanList;
    }


    /**
     * 获取设置项返回字符串
     */
    public static String getSettingJsonString() {
        // Builds the settings JSON: cur_date, index_list with key, name and select for each chosen
        // index (omitted when none), category_key and category_type from the static department
        // fields rather than this instance's, ma_lang when common info exists, and both area
        // codes. Returns "" if building fails.
        String selectedString = "";
        try {
            JSONObject selectJsonObject = new JSONObject();
            //日期
            selectJsonObject.put("cur_date", mSelectDateString);

            //选中索引集合
            if (mSelectIndexBeanList != null && mSelectIndexBeanList.size() != 0) {
                JSONArray indexArray = new JSONArray();
                for (IndexBean item : mSelectIndexBeanList) {
                    JSONObject indexItem = new JSONObject();
                    indexItem.put("key", item.getKey());  //索引key value
                    indexItem.put("name", item.getName()); //索引名称
                    indexItem.put("select", item.getSelect()); //是否被选中
                    indexArray.put(indexItem);
                }
                selectJsonObject.put("index_list", indexArray);
            }
            //部门
            selectJsonObject.put("category_key", mStaticSelectDepartmentKey);
            //部门类型
            selectJsonObject.put("category_type", mStaticSelectDepartmentType);

            if (JDMAImpl.sMaInitCommonInfo != null) {
                selectJsonObject.put("ma_lang", JDMAImpl.sMaInitCommonInfo.getLang());
            }
            //地区信息
            selectJsonObject.put("area_code", SdkState.areaCode);
            //maLang地区信息
            selectJsonObject.put("ma_area_code", SdkState.maAreaCode);
            selectedString = selectJsonObject.toString();
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return selectedString;
    }

    /**
     * 获取气泡数据
     */
    public static HashMap<String, BubbleListItemBean> getBubbleList() {
        // Returns the live static map itself; it is cleared and refilled in place on each response
        // and cleared on failure or recycle.
        return mTNBubbleListMap;
    }

    /**
     * 获取当前点击view id
     *
     * @param touchPos 点击坐标
     */
    private String getTouchViewId(int[] touchPos) {
        // Resolves a single press at a raw screen point. "0" means the press hit a bubble and was
        // handled here, so no click is replayed. "" means no usable record or the press fell
        // outside the focus-picture band; any other value is the pressed view's id, and the caller
        // replays the click.
        String resultViewId_ab = "";

        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return resultViewId_ab;
        }

        //判断首页气泡重叠偏移量
        int newOffset = 0;
        try {
            // On one fixed page, focus-picture records move the band they may be hit in. A record
            // narrower than half the screen sets the offset to half the width plus 30 when its
            // left edge is right of centre, else to minus (half minus 30); a wider record lowers
            // the offset to its left edge if smaller. Example: width 1080, a narrow record at left
            // 600 gives 570, at left 100 gives -510.
            if ("Home_Main".equals(mOriPageId)) {
                for (TouchViewInfoBean touchViewInfoBean : mFloatViewList) {
                    if (touchViewInfoBean == null) {
                        continue;
                    }
                    int[][] viewLocation = touchViewInfoBean.getViewLocation();//view区域位置

                    if (touchViewInfoBean.getFlowMapInterfaceBean() != null
                            && "Home_FocusPic_Expo".equals(touchViewInfoBean.getFlowMapInterfaceBean().getEventId())) {
                        if (viewLocation[0][1] - viewLocation[0][0] < CommonUtil.getScreenWidth(mWeakActivity.get()) / 2) {
                            if (viewLocation[0][0] > CommonUtil.getScreenWidth(mWeakActivity.get()) / 2) {
                                newOffset = CommonUtil.getScreenWidth(mWeakActivity.get()) / 2 + 30;
                            } else {
                                newOffset = -(CommonUtil.getScreenWidth(mWeakActivity.get()) / 2 - 30);
                            }
                        } else {
                            if (viewLocation[0][0] < newOffset) {
                                newOffset = viewLocation[0][0];
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        TouchViewInfoBean touchViewInfoBean = null;
        int square = Integer.MAX_VALUE;
        // Set once a product or aggregation record is taken on the messages page; it stops area
        // comparison for every later record.
        boolean hasProduct = false;
        for (TouchViewInfoBean viewInfoBean : mFloatViewList) {
            if (viewInfoBean != null) {
                try {
                    // Records without a box or view, or with a hidden view, are skipped; a hidden
                    // parent below stops the whole scan.
                    if (viewInfoBean.getViewLocation() == null || viewInfoBean.getView() == null || viewInfoBean.getView().getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    //如果父亲View不可见，那么打印过滤解释语
                    if (viewInfoBean.getView().getParent() != null && viewInfoBean.getView().getParent() instanceof ViewGroup
                            && ((ViewGroup) viewInfoBean.getView().getParent()).getVisibility() != View.VISIBLE) {
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch break 1-1");
                        break;
                    } else if (viewInfoBean.getView().getParent() != null && viewInfoBean.getView().getParent() instanceof View
                            && ((View) viewInfoBean.getView().getParent()).getVisibility() != View.VISIBLE) {
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch break 1-2");
                        break;
                    }

                    if (viewInfoBean.getFlowMapInterfaceBean() != null
                            && viewInfoBean.getFlowMapInterfaceBean().getParentView() != null) {
                        if (viewInfoBean.getFlowMapInterfaceBean().getParentView().getVisibility() != View.VISIBLE) {
                            LogUtil.w("JDMA_MtaPopUtil", "doTouch break 2");
                            break;
                        }
                    } else if (viewInfoBean.getFlowMapInterfaceBean() != null) {
                        if (LogUtil.isDebug()) {
                            LogUtil.w("JDMA_MtaPopUtil", "doTouch not break 2-1");
                            LogUtil.w("JDMA_MtaPopUtil", "doTouch viewInfoBean getParentView is null: " + (viewInfoBean.getFlowMapInterfaceBean().getParentView() == null));
                            LogUtil.w("JDMA_MtaPopUtil", "doTouch viewInfoBean floor id:" + viewInfoBean.getFlowMapInterfaceBean().getFloorId());
                            LogUtil.w("JDMA_MtaPopUtil", "doTouch viewInfoBean ext floor id: " + viewInfoBean.getFlowMapInterfaceBean().getExtFloorId());
                            LogUtil.w("JDMA_MtaPopUtil", "doTouch viewInfoBean position id: " + viewInfoBean.getFlowMapInterfaceBean().getPositionId());
                            LogUtil.w("JDMA_MtaPopUtil", "doTouch viewInfoBean material id: " + viewInfoBean.getFlowMapInterfaceBean().getMaterialName());
                            LogUtil.w("JDMA_MtaPopUtil", "doTouch viewInfoBean event id: " + viewInfoBean.getFlowMapInterfaceBean().getEventId());
                        }
                    } else {
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch break 2 getFlowMapInterfaceBean null");
                    }

                    int touchX = touchPos[0];
                    int touchY = touchPos[1];

                    int[][] viewLocation = viewInfoBean.getViewLocation();//view区域位置

                    if (LogUtil.isDebug()) {
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch x: " + touchX);
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch y: " + touchY);
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch touchLocation 00: " + viewLocation[0][0] + " 01: " + viewLocation[0][1] + " 10: " + viewLocation[1][0] + " 11: " + viewLocation[1][1]);
                    }
                    // 首页气泡偏移处理
                    if (viewInfoBean.getFlowMapInterfaceBean() != null && "Home_FocusPic_Expo".equals(viewInfoBean.getFlowMapInterfaceBean().getEventId())) {
                        // Focus-picture records only match presses with x from half the screen
                        // plus the offset up to the full width plus the offset. Example: width
                        // 1080 and offset -510 allow x from 30 to 570.
                        if (touchX < CommonUtil.getScreenWidth(mWeakActivity.get()) / 2 + newOffset || touchX > CommonUtil.getScreenWidth(mWeakActivity.get()) + newOffset) {
                            continue;
                        }
                    }

                    // Inclusive test on the view's screen box; only matching records go on to the
                    // priority rules.
                    if (touchX >= viewLocation[0][0] && touchX <= viewLocation[0][1] && touchY >= viewLocation[1][0] && touchY <= viewLocation[1][1]) {
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch if");
                    } else {
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch else");
                        continue;
                    }
                    if (viewInfoBean.getFlowMapInterfaceBean() != null) {
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch if viewInfoBean.getFlowMapInterfaceBean() != null");

                        // Priority among matches: an event id on the configured click-priority
                        // list wins at once; on one fixed messages page an add-to-cart event wins
                        // at once, and product or aggregation events become the candidate, later
                        // ones replacing it; ids with either fixed marker win at once; the rest
                        // compete by smallest area.
                        if (SwitchConfig.getInstance().getClickPriorityIds().contains(viewInfoBean.getFlowMapInterfaceBean().getEventId())) {
                            touchViewInfoBean = viewInfoBean;
                            break;
                        } else if ("MessageCenterNew_Home".equals(mOriPageId) && viewInfoBean.getFlowMapInterfaceBean().getEventId().contains("AddtoCartExpo")) {
                            touchViewInfoBean = viewInfoBean;
                            LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId AddtoCartExpo");
                            break;
                        } else if ("MessageCenterNew_Home".equals(mOriPageId) && (viewInfoBean.getFlowMapInterfaceBean().getEventId().contains("ProductidExpo") || viewInfoBean.getFlowMapInterfaceBean().getEventId().contains("AggregationExpo"))) {
                            // Once a product or aggregation record is taken, ordinary records that
                            // follow can no longer replace it by area.
                            touchViewInfoBean = viewInfoBean;
                            hasProduct = true;
                            LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId ProductidExpo");
                            continue;
                        } else if (viewInfoBean.getViewId().contains("home-2-8-1")) {
                            touchViewInfoBean = viewInfoBean;
                            break;
                        } else if (viewInfoBean.getViewId().contains("home-1-90")) {
                            touchViewInfoBean = viewInfoBean;
                            break;
                        }
                    } else {
                        continue;
                    }

                    // Same area rule as doTouch: the smallest matching box wins. Records without a
                    // bean never reach this point.
                    if (!hasProduct) {
                        if (viewInfoBean.getSquare() < square) {
                            square = viewInfoBean.getSquare();
                            touchViewInfoBean = viewInfoBean;

                            LogUtil.w("JDMA_MtaPopUtil", "doTouch touchViewInfoBean get success");
                        } else {
                            if (LogUtil.isDebug()) {
                                LogUtil.w("JDMA_MtaPopUtil", "doTouch touchViewInfoBean get failed " + viewInfoBean.getSquare());
                            }
                        }
                    }
                } catch (Exception e) {
                    if (LogUtil.isDebug()) {
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch Exception:" + e.getMessage());
                    }
                    if (LogUtil.isDebug()) {
                        LogUtil.e(e.toString());
                    }
                }
            }
        }

        if (LogUtil.isDebug()) {
            if (touchViewInfoBean == null) {
                LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId touchViewInfoBean null");
            } else {
                LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId viewId " + touchViewInfoBean.getViewId());
                if (touchViewInfoBean.getFlowMapInterfaceBean() == null) {
                    LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId touchViewInfoBean.getFlowMapInterfaceBean() null");
                } else {

                    LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId viewInfoBean floor id:" + touchViewInfoBean.getFlowMapInterfaceBean().getFloorId());
                    LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId viewInfoBean ext floor id: " + touchViewInfoBean.getFlowMapInterfaceBean().getExtFloorId());
                    LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId viewInfoBean position id: " + touchViewInfoBean.getFlowMapInterfaceBean().getPositionId());
                    LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId viewInfoBean material id: " + touchViewInfoBean.getFlowMapInterfaceBean().getMaterialName());
                    LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId viewInfoBean event id: " + touchViewInfoBean.getFlowMapInterfaceBean().getEventId());
                }
            }
        }

        // Only a record with a bubble box can be a bubble hit; records without one drop to the
        // final return with "".
        if (touchViewInfoBean != null && touchViewInfoBean.getPopLocation() != null) {
            try {
                //获取view id
                String temp_viewId = touchViewInfoBean.getViewId();
                // 之后出错时返回view id
                resultViewId_ab = temp_viewId;

                int touchX = touchPos[0];
                int touchY = touchPos[1];

                int[][] viewLocation = touchViewInfoBean.getViewLocation();//view区域位置

                //坐标映射，获取气泡在windows中的坐标位置
                int leftX = viewLocation[0][0] + touchViewInfoBean.getPopLocation()[0][0];
                // Bubble box on screen equals the view box origin plus the bubble's offsets inside
                // the view. Example: view left 100 and top 400, bubble x 10 to 60 and y 5 to 35,
                // give x 110 to 160 and y 405 to 435; a press at (120, 420) is a hit, one at (300,
                // 420) returns the view id.
                int rightX = viewLocation[0][0] + touchViewInfoBean.getPopLocation()[0][1];
                int leftY = viewLocation[1][0] + touchViewInfoBean.getPopLocation()[1][0];
                int rightY = viewLocation[1][0] + touchViewInfoBean.getPopLocation()[1][1];


                // Same focus-picture band check, repeated for the chosen record.
                if (touchViewInfoBean.getFlowMapInterfaceBean() != null && "Home_FocusPic_Expo".equals(touchViewInfoBean.getFlowMapInterfaceBean().getEventId())) {
                    if (touchX < CommonUtil.getScreenWidth(mWeakActivity.get()) / 2 + newOffset || touchX > newOffset + CommonUtil.getScreenWidth(mWeakActivity.get())) {
                        return "";
                    }
                }

                if (touchX >= leftX && touchX <= rightX && touchY >= leftY
                        && touchY <= rightY) {
                    LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId if");
                } else {
                    LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId else");
                    return temp_viewId;
                }
                // 之后出错时返回"0"
                resultViewId_ab = "0";

                // Past this point the press is a bubble hit: double-press state and page-id flags
                // are reset. NORMAL_VIEW_TOUCH_MSG restored host clicks before calling here, so
                // the call that follows disables them again and nothing on the host reacts to the
                // press.
                isDoubleTouch = false;
                isSimulateClick = false;

                needOnResume = false;
                needOnStop = false;

                //气泡点击时，产生虚假点击，进行vclick行为
                trackViewOnlyClick(mDecorView, true, false);

                //防双击
                if (!CommonUtil.isFastDoubleClick()) {

                    // Launch branches: the web view switch goes through statH5Activity, sell mode
                    // sends requestSellClick for the spm, otherwise MaterialPositionH5Page
                    // receives the AB flag.
                    List<IndexBean> indexBeanList = null;
                    if (mBubbleListBean != null) {
                        indexBeanList = mBubbleListBean.getIndexBeanList();
                    }

                    String url = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
                    if (LogUtil.isDebug() || isTestData) {
                        url = "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis();
                    }

                    String isAB = "";
                    if (mBubbleListMap != null && mBubbleListMap.get(touchViewInfoBean.getViewId()) != null) {
                        isAB = mBubbleListMap.get(touchViewInfoBean.getViewId()).getIsAB();
                    }
                    if (SwitchConfig.getInstance().isJdWebViewEnabled()) {
                        statH5Activity(mTrafficPageId, mSelectIndexBeanList, mStartDateString, mEndDateString
                                , mSelectDateString, mSelectDepartmentKey, sPermissionBean, touchViewInfoBean.getFlowMapInterfaceBean()
                                , touchViewInfoBean.getViewId(), indexBeanList, url, "flowMapHalfModalBridge", mExtMap);
                    } else if (isSellMode) {
                        // With the web view switch off, sell mode posts only the click request; no
                        // page opens.
                        requestSellClick(touchViewInfoBean.getFlowMapInterfaceBean().getSpm());
                    } else {
                        MaterialPositionH5Page.launch(mWeakActivity.get(), mTrafficPageId, mOriSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString
                                , mSelectDepartmentKey, sPermissionBean, touchViewInfoBean.getFlowMapInterfaceBean()
                                , touchViewInfoBean.getViewId(), indexBeanList, url, isAB
                                , "flowMapHalfModalBridge", mExtMap);
                    }

                    try {
                        //每次点击气泡都上报dragon
                        DragonBean mBean = new DragonBean();
                        mBean.event_id = "flowMap_click_time";
                        mBean.page_id = mOriPageId;
                        DragonUtil.clickTime = System.currentTimeMillis();
                        mBean.cur_time = String.valueOf(DragonUtil.clickTime);
                        mBean.h5_page_type = "data";
                        DragonUtil.sendDragonData(mBean);
                    } catch (Exception e) {
                        if (LogUtil.isDebug()) {
                            LogUtil.e(e.toString());
                        }
                    }

                    MtaUtil.sendClickBubble(mWeakActivity.get(), mOriPageId, touchViewInfoBean.getFlowMapInterfaceBean());

                    // Same four-page block as in doTouch, holding layer presses until the host
                    // resumes.
                    if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId)
                            || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
                        mWaterBlock = true;
                        if (mHandler != null) {
                            mHandler.removeMessages(17);
                        }

                        LogUtil.w("JDMA_MtaPopUtil", "MaterialPositionH5Page -true");
                    } else {
                        LogUtil.w("JDMA_MtaPopUtil", "MaterialPositionH5Page -false," + mOriPageId);
                    }
                }
                // "0" also comes back when a fast repeat suppressed the launch; an exception after
                // the bubble test likewise leaves "0" in resultViewId_ab.
                return "0";
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        } else {
            LogUtil.w("JDMA_MtaPopUtil", "getTouchViewInfo location else");
        }
        // "" here, or the view id when an exception struck before the bubble test.
        return resultViewId_ab;
    }

    /**
     * Dispatches a short tap on the panel by raw screen point. Each of the four regions is tested
     * on its own, so one tap can act on more than one; the setting region excludes points inside
     * the data region. Parameters shadow fields: mDataIconView here is the data region passed in,
     * not the whole panel.
     */
    private void handleDataIconTouchUp(int x, int y, View mDataIconView, View mSettingIconView, View middleView, View pathView) {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        if (mDataIconView != null && mDataIconView.getVisibility() == View.VISIBLE && BubbleViewHelper.isPointInView(mDataIconView, x, y) && !CommonUtil.isFastTouch()) {

            // The data region flips the shared switch before the skin is redrawn, so the icons
            // show the new state.
            isDataOn = !isDataOn;
            LogUtil.e("JDMA_MtaPopUtil", "isDataOn：" + isDataOn);
            setSettingSkin();
            //开
            if (isDataOn) {
                LogUtil.w("JDMA_MtaPopUtil", mTrafficPageId + " startTrace mDataIconView isDataOn1 " + isDataOn);
                // Only the product detail page adds and removes the layer with the switch; other
                // pages keep the layer from onResume.
                if ("Productdetail_MainPage".equals(mOriPageId)) {
                    addWaterMarker();
                }
                // The request is posted to the main looper rather than run inline, so it starts
                // after this touch event has been handled.
                final Handler handler = new Handler(Looper.getMainLooper());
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
                    if (mWaterView != null && mWaterView.getParent() != null) {
                        ((ViewGroup) mWaterView.getParent()).removeView(mWaterView);
                        mWaterView = null;
                        LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mWaterView " + mTrafficPageId);
                    }
                }
                // Switching off: notify H5 with "0", show the loading dialog with a 500 ms
                // STOP_COUNT_DOWN_DIALOG to close it, then post a trace with clickTrace false,
                // which clears bubbles and restores host clicks on every view, hidden ones
                // included.
                sendFlowH5Message("0");
                LogUtil.w("JDMA_MtaPopUtil", mTrafficPageId + " startTrace mDataIconView isDataOn2 " + isDataOn);
                if (mHandler != null) {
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
                // Cached bitmaps are dropped so switching back on draws from the new response.
                clearBitMap();
            }
        }
        // The setting page gets mIdentityPageId, which the setting broadcast must echo to be
        // applied here; the corner map is null when there has been no successful response.
        if (mSettingIconView != null && mSettingIconView.getVisibility() == View.VISIBLE && BubbleViewHelper.isPointInView(mSettingIconView, x, y) && !BubbleViewHelper.isPointInView(mDataIconView, x, y) && !CommonUtil.isFastTouch()) {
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
            // Opening the setting page blocks the layer on the four page ids, like a bubble
            // launch.
            if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
                mWaterBlock = true;
                if (mHandler != null) {
                    mHandler.removeMessages(17);
                }
                LogUtil.w("JDMA_MtaPopUtil", "SettingPage拦截");
            }
        }

        // The middle region opens the analysis bridge with no bean and no view id.
        if (middleView != null && middleView.getVisibility() == View.VISIBLE && BubbleViewHelper.isPointInView(middleView, x, y) && !CommonUtil.isFastTouch()) {
            needOnResume = false;
            needOnStop = false;
            LogUtil.w("JDMA_MtaPopUtil", "middleView:");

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

        // The page region opens the page bridge; with the web view switch off it passes the
        // response's AB flag, or "" before any response.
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
     * Shows at most one server notice per uid per process. Example: a first response with uid "a"
     * and content "x" shows "x"; a later response with uid "a" shows nothing, not even the index
     * toast. A response without a notice object, or one that is not JSON, shows the date and index
     * toast instead.
     */
    private void handleNotice(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject noticeObject = jsonObject.optJSONObject("notice");
            if (noticeObject != null) {
                String noticeContent = noticeObject.optString("noticeContent");
                String noticeUid = noticeObject.optString("noticeUid");
                boolean hasShowToast = false;
                if (!mHasShowNoticeMap.containsKey(noticeUid)) {
                    mHasShowNoticeMap.put(noticeUid, noticeContent);
                    if (!TextUtils.isEmpty(noticeContent) && !TextUtils.isEmpty(noticeContent)) {
                        BubbleViewHelper.showToast(mWeakActivity.get(), noticeContent);
                        hasShowToast = true;
                    }
                    // A new uid with empty content falls back to the index toast.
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
     * Side effect: sell mode forces spm mode on, even when the check then fails. A page passes
     * when the list holds the traffic prefix plus its id; otherwise, when the list holds the fixed
     * entry checked below, any id of exactly eight digits starting with "0", such as "01234567",
     * passes. An empty page id or a null list fails.
     */
    private boolean hasPermission(String pageId) {
        if (isSellMode) {
            isSpmMode = true;
        }
        if (sPageIdPermissionList != null && !TextUtils.isEmpty(pageId)) {
            if (sPageIdPermissionList.contains("jdtrafficmap__" + pageId)) {
                if (LogUtil.isDebug()) {
                    LogUtil.e("JDMA_MtaPopUtil", "hasPermission sPageIdPermissionList 1 :jdtrafficmap__" + pageId);
                }
                return true;
            } else {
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
     * True only when the list exists, spm is non-empty and the list contains it exactly.
     */
    private boolean hasSpmPermission(String spm) {
        if (sSpmPermissionList != null && !TextUtils.isEmpty(spm) && sSpmPermissionList.contains(spm)) {
            return true;
        }
        return false;
    }


    /**
     * Runs once from a constructor after its checks: test flags, handler, loading dialog, trace
     * root, language, base address, receiver, then the tree listeners and a registration timing
     * event.
     */
    private void init() {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        initTest();
        isCurrentPageVisible = true;
        mHandler = new PopHandler();
        mLoadingDialog = new NetLoadingDialog(mWeakActivity.get(), R.style.loading_dialog, "");
        try {
            // Branch order matches addWaterMarker and drawDataIconView, so the trace root is the
            // same container the layer and panel sit in.
            if (mWeakPopupWindow != null) {
                mDecorView = mWeakPopupWindow.get().getContentView();
            } else if (mWeakDialogFragment != null) {
                mDecorView = mWeakDialogFragment.get().getDialog().getWindow().peekDecorView();
            } else if ("JDservice_SecondStore".equals(mOriPageId) || isWindowDecorView) {
                mDecorView = mWeakActivity.get().getWindow().peekDecorView();
                if (mDecorView == null) {
                    mDecorView = mWeakActivity.get().getWindow().getDecorView();
                }
            } else if (mWeakDialog != null) {
                mDecorView = mWeakDialog.get().getWindow().peekDecorView();
            } else {
                mDecorView = mWeakActivity.get().getWindow().getDecorView().findViewById(android.R.id.content);
            }
            // Stores the host's primary language in SdkState.language, shared by all SDK code.
            Locale locale = mWeakActivity.get().getResources().getConfiguration().locale;
            SdkState.language = locale.getLanguage();
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        // The base address is static, so the last instance to run init decides it for all
        // requests.
        if (isTestAddress || LogUtil.isDebug()) {
            PopDataManager.BASE_ADDRESS = "https://beta-ge-app.example";
        } else {
            PopDataManager.BASE_ADDRESS = "https://ge-app.example";
        }

        // Registration is skipped when the activity is gone; without it no setting, lifecycle or
        // remove-all broadcast reaches this instance.
        register();

        // Any scroll on the layer's tree, except on the product detail page, marks the tree for
        // re-trace, cancels a pending single or double press and clears the jumping and
        // double-press state.
        mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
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

        // On three fixed page ids every layout pass marks the tree for re-trace, picked up by the
        // next UPDATE_VIEW tick.
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId)
                        || "Search_Activity".equals(mOriPageId)) {
                    LogUtil.e("JDMA_MtaPopUtil", "mLayoutListener onGlobalLayout " + mOriPageId);
                    isScroll = true;
                }
            }
        };

        // Sends the registration timing only when monitoring is enabled, and stores the time in
        // DragonUtil.
        try {
            if (SwitchConfig.getInstance().isFlowMapMonitorEnabled()) {
                DragonBean dragonBean = new DragonBean();
                dragonBean.event_id = "flowMap_register_time";
                dragonBean.page_id = mOriPageId;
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
     * Start and end dates always come from the permission bean. The selected date is kept across
     * pages unless it is empty or a reset is pending; it then takes the bean's current date, or
     * the end date if that is empty. A null bean throws and is caught, leaving the fields
     * unchanged.
     */
    private void initCalendar() {

        try {
            mStartDateString = sPermissionBean.getStartDate();
            mEndDateString = sPermissionBean.getEndDate();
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
                // Only the first department item is used, and only when its key and type are both
                // non-null.
                DepartmentItemBean departmentItemBean = sPermissionBean.getDepartmentBean().getDepartmentItemList().get(0);
                if (departmentItemBean != null && departmentItemBean.getCategoryKey() != null && departmentItemBean.getCategoryType() != null) {
                    // The instance choice is filled only when empty, keeping a department picked
                    // earlier, while the static pair used by getSettingJsonString is always reset
                    // to the first item.
                    if (TextUtils.isEmpty(mSelectDepartmentKey)) {
                        mSelectDepartmentKey = departmentItemBean.getCategoryKey();
                        mSelectDepartmentType = departmentItemBean.getCategoryType();
                    }
                    mStaticSelectDepartmentKey = departmentItemBean.getCategoryKey();
                    mStaticSelectDepartmentType = departmentItemBean.getCategoryType();
                }
            }
            // Reached only when nothing above threw, so a failure keeps the reset pending for the
            // next call.
            isReSetPermission = false;
            LogUtil.e("JDMA_MtaPopUtil", "life cycle initPermission " + mOriPageId);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {LogUtil.e(e.toString());}
        }
    }

    private void initIndex() {
        // The shared selection is replaced by the bean's list when it is null, empty or a reset is
        // pending.
        if (!(mSelectIndexBeanList != null && mSelectIndexBeanList.size() != 0 && !isReSetPermission)) {
            mSelectIndexBeanList = sPermissionBean.getSelectIndexBeanList();
        }
    }

    private void initTest() {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        try {
            // Both flags can only be turned on here, and only while debug logging is on; nothing
            // in this class turns them off.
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
        // Moves by a delta, not to a position.
        view.setX(view.getX() + rawX);
        view.setY(view.getY() + rawY);
    }

    /**
     * @Description: 将View移动到左/右边缘
     * @param: [view]
     */
    private void moveToEdge(View view) {
        // Snaps to whichever side isNearestLeft picks.
        boolean moveToLeft = isNearestLeft(view);
        moveToEdge(view, moveToLeft, false);
    }

    private void recycleHistoryBitMap() {
    }

    /**
     * Resets this instance: clears touch flags and bubble data, ensures the layer exists, removes
     * the panel and restarts the UPDATE_VIEW loop at once. With isScroll true that first tick
     * traces, and because recyclerPermission is set it clears bubbles and restores clicks rather
     * than drawing.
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
        // Null, not empty: drawView treats a null map as no data, and doTouch and getTouchViewId
        // check for null.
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
        if (mDataIconView != null && mDataIconView.getParent() != null) {
            ((ViewGroup) mDataIconView.getParent()).removeView(mDataIconView);
            mDataIconView = null;
            isSettingShow = false;
        }
        // Removing before sending keeps a single UPDATE_VIEW loop; pending single and double
        // presses are also dropped.
        if (mHandler != null) {
            mHandler.removeMessages(20);
            mHandler.removeMessages(18);
            mHandler.removeMessages(19);
            mHandler.sendEmptyMessage(20);
        }
    }

    /**
     * Registers the receiver for six actions, not exported on API 33 and up, and an activity
     * lifecycle callback that unregisters both when the host activity is destroyed.
     */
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mWeakActivity.get().registerReceiver(mDataUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mWeakActivity.get().registerReceiver(mDataUpdateReceiver, intentFilter);
        }
        mWeakActivity.get().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The callback sees every activity in the application; it acts only for this
                // instance's host and then removes itself.
                if (mWeakActivity == null || activity != mWeakActivity.get()) {
                    return;
                }
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (mDataUpdateReceiver != null) {
                    activity.unregisterReceiver(mDataUpdateReceiver);
                    mDataUpdateReceiver = null;
                }
            }
        });
    }


    /**
     * @Description: 清空浮层列表，并重新遍历decorView
     * @param: []
     */
    private void removeBubbleTrace() {
        // Clears the hit list and traces synchronously with clickable false over every child,
        // visible or not, which clears bubble foregrounds and restores clicks across the whole
        // host tree.
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        LogUtil.e("JDMA_MtaPopUtil", "private void removeBubbleTrace " + mTrafficPageId);
        if (mWeakActivity.get().getWindow() != null) {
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
        // Only toggles clickability, never foregrounds: it walks a subtree, descending into
        // visible children only, and disables or restores each view through sendViewClickMessage.
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        if (view instanceof ViewGroup) {
            LogUtil.w("JDMA_MtaPopUtil", "removeForegroundView only ViewGroup");
            ViewGroup parentView = (ViewGroup) view;
            sendViewClickMessage(parentView, dataOnOff);
            final int childCount = parentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parentView.getChildAt(i);
                if (child == null) {
                    continue;
                }
                if (child.getVisibility() == View.VISIBLE) {
                    removeForegroundView(child, dataOnOff);
                }
            }
        } else {
            LogUtil.w("JDMA_MtaPopUtil", "removeForegroundView only final View");
            sendViewClickMessage(view, dataOnOff);
        }
    }

    /**
     * Fetches bubble data for the current page, date, indexes and department, with the loading
     * dialog shown and a 10 s STOP_COUNT_DOWN_DIALOG as a fallback close. Both outcomes post
     * START_TRACE: success draws the new bubbles, failure clears them because the map becomes
     * null.
     */
    private void requestBubbleList() {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        // A stopped page never requests; onResume sets the flag back before requesting.
        if (!isCurrentPageVisible) {
            LogUtil.w("JDMA_MtaPopUtil", "\u4e0d\u8bf7\u6c42\u6c14\u6ce1" + mTrafficPageId);
            return;
        }
        mClickDataSwitchTime = System.currentTimeMillis();
        // The loading dialog opens now; the delayed close fires only if no response cancels it
        // first.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(14);
            mHandler.sendEmptyMessageDelayed(16, 10000L);
        }
        // The selected date, indexes, department and extras go into the request, so the response
        // reflects the current choices.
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
                // The loading dialog closes 500 ms after the response and the 10 s fallback is
                // cancelled.
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(15, 500L);
                    mHandler.removeMessages(16);
                }
                dragonRequestEndTime(response);
                mBubbleListBean = PopDataManager.parseBubbleListBean(response);
                mSettingIndexBeanList = mBubbleListBean.getIndexBeanList();
                // A fresh map per response; items sharing an ID keep the last one.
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
                    // The static copy is refilled in place, so holders of getBubbleList's map see
                    // the new data.
                    mTNBubbleListMap.clear();
                    mTNBubbleListMap.putAll(mBubbleListMap);
                    // The selection is rebuilt from items whose select flag is "1", only when the
                    // response has an index list; otherwise the previous selection stays.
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
                // "1" goes to the H5 side after the request, whether it succeeded or failed.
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
                // The index list parsed from the failure response, when non-empty, rebuilds the
                // selection the same way.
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
                // A null map makes every drawView in the following trace clear its bubble, outside
                // test data mode.
                mBubbleListMap = null;
                mTNBubbleListMap.clear();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(12);
                }
                // The failure message is shown as a long toast by START_TOAST; an empty message
                // shows nothing.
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
        // Posts the sell click request for one spm; the outcome is only logged.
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
        // Per-view step of a trace: with dataOnOff true it draws the view's bubble if its bean
        // belongs to this page; with false it just clears the foreground.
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
            // On the two fixed page ids only beans tagged with that same page id are drawn;
            // elsewhere a bean with an empty page id, or one equal to this page's, is drawn.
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
            // Clearing is unconditional on API 23 and up, so any foreground on a tagged view,
            // bubble or not, is removed when the data is off.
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
        // Pushes the switch state and the current selection to ClickStateManager as JSON:
        // switchStatus, isSpmMode as "1" or "0", cur_date, index_list when non-empty, and this
        // instance's department key and type. A build failure still sends "".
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
            jsonObject.put("isSpmMode", isSpmMode ? "1" : "0");
            jsonObject.put("cur_date", mSelectDateString);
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
            jsonString = "";
        }
        ClickStateManager.getInstance().sendFlowState(jsonString);
    }


    /**
     * 关闭setting dialog
     */
    private void sendSettingDialogDismiss() {
        // Broadcasts the setting-dialog-dismiss action through the activity; sent each time the
        // loading dialog is stopped.
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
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
        // Disabling marks a view with the clickable tag before turning click and long click off,
        // so restoring only re-enables views this code disabled. Views tagged "1" under the
        // exception id, such as the panel's, are skipped.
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
                    view.setTag(R.id.jdma_view_clickable, 1);
                    view.setClickable(false);
                    view.setLongClickable(false);
                    LogUtil.i("JDMA_MtaPopUtil", "sendViewClickMessage setClickable " + dataOnOff);
                }
            }
        } else {
            LogUtil.i("JDMA_MtaPopUtil", "sendViewClickMessage dataOnOff2 " + dataOnOff);
            // The tag holds the Integer 1; String.valueOf turns it into "1" for the comparison,
            // and a missing tag becomes "null", which fails it.
            String isClickable = String.valueOf(view.getTag(R.id.jdma_view_clickable));
            if ("1".equals(isClickable)) {
                view.setClickable(true);
                view.setLongClickable(true);
                LogUtil.i("JDMA_MtaPopUtil", "sendViewClickMessage setClickable " + dataOnOff);
            }
        }
    }

    /**
     * Captured on ACTION_DOWN; the press time feeds isOnClickEvent and the coordinates feed
     * updateViewPosition.
     */
    private void setOriginalTouchParams(View view, MotionEvent event) {
        mSettingOriginalX = view.getX();
        mSettingOriginalY = view.getY();
        mSettingOriginalRawX = event.getRawX();
        mSettingOriginalRawY = event.getRawY();
        mSettingLastTouchDownTime = System.currentTimeMillis();
    }

    /**
     * Replaces the shared date for every instance.
     */
    public static void setSelectDateString(String selectDateString) {
        mSelectDateString = selectDateString;
    }

    /**
     * Replaces the shared list reference; the list given is then used directly by every instance.
     */
    public static void setSelectIndexBeanList(List<IndexBean> selectIndexBeanList) {
        mSelectIndexBeanList = selectIndexBeanList;
    }

    /**
     * 设置浮动窗口的View资源,依据isDataOn判断
     */
    private void setSettingSkin() {
        // Applies the data switch: on shows the on icon, an opaque layer and the setting region,
        // the middle and page regions when their switches allow, and the AB icon when the last
        // response says "1"; off shows the off icon, a transparent layer and hides all three
        // regions. Sell mode then hides the three regions whatever the state and labels the switch
        // text.
        if (SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable) {
            try {
                if (isDataOn) {//绘制上屏绘制
                    LogUtil.e("JDMA_MtaPopUtil", "life cycle setSettingSkin isDataOn " + "On" + " " + mOriPageId);
                    if (imgSet != null) {
                        imgSet.setImageResource(R.drawable.jdma_setting_icon);
                    }
                    if (imgIcon != null) {
                        imgIcon.setImageResource(R.drawable.jdma_data_bar_on);
                    }
                    if (imgSet != null) {
                        imgSet.setImageResource(R.drawable.jdma_setting_icon);
                    }
                    if (mWaterView != null) {
                        mWaterView.setAlpha(1f);
                    }
                    if (settingParent != null) {//毛玻璃
                        settingParent.setVisibility(View.VISIBLE);
                    }
                    if (SwitchConfig.getInstance().isFlowMiddleIconEnabled()) {
                        if (middleParent != null) {
                            middleParent.setVisibility(View.VISIBLE);
                        }
                    }
                    if (SwitchConfig.getInstance().isFlowPageIconEnabled()) {
                        if (pageParent != null) {
                            pageParent.setVisibility(View.VISIBLE);
                        }
                    }
                    // Before the first response the AB icon keeps whatever visibility it already
                    // has.
                    if (imgAb != null && mBubbleListBean != null) {
                        if ("1".equals(mBubbleListBean.getIsAb())) {
                            imgAb.setVisibility(View.VISIBLE);
                        } else {
                            imgAb.setVisibility(View.GONE);
                        }

                    }
                    if (isSellMode) {
                        if (mSwitchDataText != null) {
                            mSwitchDataText.setText("关闭点位");
                        }
                    }
                } else {//上线
                    LogUtil.e("JDMA_MtaPopUtil", "life cycle setSettingSkin isDataOn " + "Off" + " " + mOriPageId);
                    if (imgIcon != null) {
                        imgIcon.setImageResource(R.drawable.jdma_data_bar_off);
                    }
                    if (mWaterView != null) {//线条点位界面透明
                        mWaterView.setAlpha(0f);
                    }
                    if (settingParent != null) {//毛玻璃
                        settingParent.setVisibility(View.GONE);
                    }
                    if (middleParent != null) {//热区
                        middleParent.setVisibility(View.GONE);
                    }
                    if (pageParent != null) {
                        pageParent.setVisibility(View.GONE);
                    }
                    if (isSellMode) {
                        if (mSwitchDataText != null) {
                            mSwitchDataText.setText("打开点位");
                        }
                    }
                }
                if (isSellMode) {
                    if (middleParent != null) {
                        middleParent.setVisibility(View.GONE);
                    }

                    if (pageParent != null) {
                        pageParent.setVisibility(View.GONE);
                    }
                    if (settingParent != null) {
                        settingParent.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        }
    }

    /**
     * Turns presses on the layer into handler messages; ACTION_DOWN is the only action used, and
     * the listener always returns false, so it never consumes an event itself.
     */
    private void setWaterViewTouchListener(View waterView) {
        if (SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable) {
            waterView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.w("JDMA_MtaPopUtil", "setWaterViewTouchListener");
                    LogUtil.w("JDMA_MtaPopUtil", "setWaterViewTouchListener isDataOn: " + isDataOn + " isSimulateClick: " + isSimulateClick + " isJumping: " + isJumping + " mWaterBlock: " + mWaterBlock + " isDoubleTouch: " + isDoubleTouch);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // In recycle mode a press only resets the instance.
                        if (recyclerPermission) {
                            recyclerPermission();
                        } else {
                            // Presses are ignored during a replayed click, while a double press is
                            // being handled or its page is open, while the page block holds, and
                            // whenever the data switch is off.
                            if (!isSimulateClick && !isJumping && !mWaterBlock) {
                                //上屏
                                if (isDataOn) {
                                    // Presses on the panel are left to the panel's own handler.
                                    if (BubbleViewHelper.isPointInView(mDataIconView, (int) event.getRawX(), (int) event.getRawY())) {
                                        return false;
                                    } else {
                                        // First press: schedule a single press 300 ms out and mark
                                        // that a second press would make a double. Example:
                                        // presses at 0 ms and 200 ms cancel the single press and
                                        // handle a double at 200 ms; a lone press at 0 ms is
                                        // resolved at 300 ms.
                                        if (!isDoubleTouch) {
                                            //单击事件延时发送,延时内再次按下则按双击处理
                                            LogUtil.i("JDMA_MtaPopUtil", "setWaterViewTouchListener NORMAL_VIEW_TOUCH_MSG " + System.currentTimeMillis());
                                            // The Message carries the raw point, which the handler
                                            // reads back as an int array.
                                            Message newMsg = new Message();
                                            newMsg.obj = new int[]{(int) event.getRawX(), (int) event.getRawY()};
                                            newMsg.what = NORMAL_VIEW_TOUCH_MSG;
                                            mHandler.removeMessages(NORMAL_VIEW_TOUCH_MSG);
                                            mHandler.removeMessages(DOUBLE_VIEW_TOUCH_MSG);
                                            mHandler.sendMessageDelayed(newMsg, 300);
                                            isDoubleTouch = true;
                                        } else {
                                            LogUtil.i("JDMA_MtaPopUtil", "setWaterViewTouchListener DOUBLE_VIEW_TOUCH_MSG " + System.currentTimeMillis());
                                            // Outside sell mode the layer locks until the double
                                            // press resolves or the page comes back; in sell mode
                                            // the handler ignores the double press.
                                            isJumping = !isSellMode;
                                            Message newMsg = new Message();
                                            newMsg.obj = new int[]{(int) event.getRawX(), (int) event.getRawY()};
                                            newMsg.what = DOUBLE_VIEW_TOUCH_MSG;
                                            mHandler.removeMessages(NORMAL_VIEW_TOUCH_MSG);
                                            mHandler.removeMessages(DOUBLE_VIEW_TOUCH_MSG);
                                            mHandler.sendMessage(newMsg);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }


    /***
     * 功能: 显示所选日期和指标的提示
     */
    private void showIndexToast() {
        // Sell mode shows no index toast.
        if (mWeakActivity != null && mWeakActivity.get() != null) {
            if (!isSellMode) {
                BubbleViewHelper.showIndexToast(mWeakActivity.get(), mSelectDateString, mSelectIndexBeanList);
            }
        }
    }


    //  关闭view的点击或恢复之前关闭的可点击状态
    private void shutDownClickMessage(View waterView, boolean shutDownClick) {
        // Same tag rules as sendViewClickMessage; trackViewOnlyClick uses it to toggle clicks
        // without drawing anything.
        if (SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable) {
            if (waterView == null) {
                return;
            }
            if (mWeakActivity == null || mWeakActivity.get() == null) {
                return;
            }
            if (shutDownClick) {
                LogUtil.i("JDMA_MtaPopUtil", "shutDownClickMessage shutDownClick1 " + shutDownClick);
                if (waterView.isClickable() && !"1".equals(waterView.getTag(R.id.jdma_click_exception_id))) {
                    waterView.setTag(R.id.jdma_view_clickable, 1);
                    waterView.setClickable(false);
                    waterView.setLongClickable(false);
                }
            } else {
                LogUtil.i("JDMA_MtaPopUtil", "shutDownClickMessage shutDownClick2 " + shutDownClick);
                String clickTag = String.valueOf(waterView.getTag(R.id.jdma_view_clickable));
                if ("1".equals(clickTag)) {
                    waterView.setClickable(!shutDownClick);
                    waterView.setLongClickable(!shutDownClick);
                }
            }
        }
    }

    /**
     * 点击子流程，模拟点击手势
     */
    private void simulateClick(float x, float y) {
        // Replays a press at raw screen point (x, y) as a down and an up on the host, after
        // mapping the point into the host window's coordinates, then disables host clicks again.
        if (SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable) {
            LogUtil.i("JDMA_MtaPopUtil", "simulateClick");
            try {
                // Dialog fragments: y loses the status bar height and the gap between screen
                // height and the dialog decor's height.
                if (mWeakDialogFragment != null) {
                    y = y - getStatusBarHeight(mWeakActivity.get()) - (CommonUtil.getScreenHeight(mWeakDialogFragment.get().getDialog().getContext()) -
                            mWeakDialogFragment.get().getDialog().getWindow().getDecorView().getHeight());
                } else {
                    if (mWeakDialog != null && mWeakDialog.get() != null && mWeakDialog.get().getContext() != null && mWeakDialog.get().getWindow() != null && mWeakDialog.get().getWindow().getDecorView() != null) {
                        if (LogUtil.isDebug()) {
                            LogUtil.i("JDMA_MtaPopUtil", "simulateClick-dialog-click-befor:" + "x:" + x + ",y:" + y);
                        }
                        // This page id keeps the raw point unchanged.
                        if ("CommentEditPageNew".equals(mOriPageId)) {
                            if (LogUtil.isDebug()) {
                                LogUtil.i("JDMA_MtaPopUtil", "simulateClick-dialog2:" + "x:" + x + ",y:" + y + ",screenHeight:" + CommonUtil.getScreenHeight(mWeakDialog.get().getContext()) + ",dialogHeight:" + mWeakDialog.get().getWindow().getDecorView().getHeight());
                            }
                        } else {
                            // Example for a bottom dialog: screen height 2400, display height
                            // 2400, status bar 80, decor 1000 by 1000 on a 1080-wide screen; the
                            // gap is 0 so y loses 80, then gravity 1 removes 2400 - 1000 = 1400,
                            // and x shifts by (1080 - 1000) / 2 = 40, so (500, 2000) becomes (460,
                            // 520). A non-zero gap instead removes the gap minus half the status
                            // bar.
                            int screenHeight = CommonUtil.getScreenHeight(mWeakDialog.get().getContext());
                            int dialogHeight = mWeakDialog.get().getWindow().getWindowManager().getDefaultDisplay().getHeight();
                            int DialogGravityWithOutStatusBarHeight = screenHeight - dialogHeight;
                            LogUtil.i("JDMA_MtaPopUtil", "simulateClick-dialog0:" + "screenHeight:" + screenHeight + ",dialogHeight:" + dialogHeight + ",statusbarHeight:" + getStatusBarHeight(mWeakActivity.get()));
                            y = y - (DialogGravityWithOutStatusBarHeight == 0 ? getStatusBarHeight(mWeakActivity.get()) : (DialogGravityWithOutStatusBarHeight - getStatusBarHeight(mWeakActivity.get()) / 2f));
                            if (mDialogGravity == 1) {
                                y = y - (dialogHeight - mWeakDialog.get().getWindow().getDecorView().getHeight());
                            } else if (mDialogGravity == 2) {
                                y = y - (dialogHeight - mWeakDialog.get().getWindow().getDecorView().getHeight()) / 2f;
                            }
                            x = x - (CommonUtil.getScreenWidth(mWeakDialog.get().getContext()) - mWeakDialog.get().getWindow().getDecorView().getWidth()) / 2f;
                            if (LogUtil.isDebug()) {
                                LogUtil.i("JDMA_MtaPopUtil", "simulateClick-dialog1:" + "x:" + x + ",y:" + y + ",screenHeight:" + CommonUtil.getScreenHeight(mWeakDialog.get().getContext()) + ",dialogHeight:" + mWeakDialog.get().getWindow().getDecorView().getHeight());
                            }
                        }
                    } else if (mWeakPopupWindow != null) {
                        if (LogUtil.isDebug()) {
                            LogUtil.i("JDMA_MtaPopUtil", "mWeakPopupWindow simulateClick-dialog-click-befor:" + "x:" + x + ",y:" + y);
                        }
                    }
                }
                // Each event is built with down time now and event time 100 ms later; both are
                // recycled after dispatch.
                final MotionEvent motionEventDown = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, x, y, 0);
                // For popups the down event goes to the content view, with y made relative to the
                // content view's top on screen.
                if (mWeakPopupWindow != null) {
                    int[] locations = new int[2];
                    //获取在屏幕上的绝对坐标
                    mWeakPopupWindow.get().getContentView().getLocationOnScreen(locations);
                    int contentTop = locations[1];
                    float yInContent = y - contentTop;
                    final MotionEvent motionEventDownInContent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, x, yInContent, 0);
                    mWeakPopupWindow.get().getContentView().dispatchTouchEvent(motionEventDownInContent);
                } else if (mWeakDialogFragment != null) {
                    // Dialog fragments, dialogs and activities receive the events through their
                    // own dispatchTouchEvent.
                    mWeakDialogFragment.get().getDialog().dispatchTouchEvent(motionEventDown);
                } else if (mWeakDialog != null && mWeakDialog.get() != null) {
                    mWeakDialog.get().dispatchTouchEvent(motionEventDown);
                } else {
                    mWeakActivity.get().dispatchTouchEvent(motionEventDown);
                }
                final MotionEvent motionEventUp = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP, x, y, 0);
                if (mWeakPopupWindow != null) {
                    mWeakPopupWindow.get().getContentView().dispatchTouchEvent(motionEventUp);
                } else if (mWeakDialogFragment != null) {
                    mWeakDialogFragment.get().getDialog().dispatchTouchEvent(motionEventUp);
                } else if (mWeakDialog != null && mWeakDialog.get() != null) {
                    mWeakDialog.get().dispatchTouchEvent(motionEventUp);
                } else {
                    mWeakActivity.get().dispatchTouchEvent(motionEventUp);
                }
                motionEventDown.recycle();
                motionEventUp.recycle();
                // Host clicks were restored by NORMAL_VIEW_TOUCH_MSG for this replay; they are
                // disabled again so later presses go through the layer.
                trackViewOnlyClick(mDecorView, true, false);
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        }
    }


    private void setTouchViewBg(View waterView, TouchViewInfoBean touchViewInfoBean) {
    }

    /**
     * start Trace all views at the window
     */
    private void startTrace(final boolean clickTrace, final boolean onlyViewTrace) {
        // Clears hit records and posts a full trace from mDecorView to the main looper. clickTrace
        // true disables host clicks and draws bubbles, false restores clicks and clears them;
        // onlyViewTrace true also visits hidden children.
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        LogUtil.e("JDMA_MtaPopUtil", "private void startTrace " + mTrafficPageId);
        if (SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable) {
            if (mWeakActivity.get().getWindow() == null) {
                return;
            }
            LogUtil.e("JDMA_MtaPopUtil", "private void startTrace get window");
            if (mFloatViewList != null) {
                mFloatViewList.clear();
            }
            isScroll = false;
            // Posting defers the walk until messages already queued on the main looper have run.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("JDMA_MtaPopUtil", "private void startTrace run dataOn:" + isDataOn);
                    // Recycle mode always clears and reports the data as off, whatever the
                    // arguments.
                    if (recyclerPermission) {
                        traceView(mDecorView, false, true);
                        ClickStateManager.getInstance().setDataOff(true);
                        ClickStateManager.getInstance().setClickTrace(false);
                    } else {
                        // ClickStateManager is told whether data is off and whether click tracing
                        // is active, matching the walk just done.
                        traceView(mDecorView, clickTrace, onlyViewTrace);
                        ClickStateManager.getInstance().setDataOff(!isDataOn);
                        ClickStateManager.getInstance().setClickTrace(clickTrace);
                    }
                }
            });
        }
    }


    /**
     * Starts the web page activity by class name with every setting as an extra; the bean's fields
     * go in only when a bean is given, numbers and flags as strings. Any exception, such as the
     * class not being found, is caught and nothing opens.
     */
    private void statH5Activity(String currentPageId, List<IndexBean> selectIndexBeanList, String startDate, String endDate,
                                String selectedDate, String selectedDepartment, PermissionBean permissionBean, FlowMapInterfaceBean flowMapInterfaceBean,
                                String finallyViewId, List<IndexBean> supportIndexBeans, String outUrl, String jsMethod, HashMap<String, String> jdmaExtData) {
        try {
            Intent intent = new Intent();
            intent.setClassName(mWeakActivity.get(), "com.weltetia.app.mall.open.JDMAWebActivity");
            intent.putExtra("jdma_page_id", currentPageId);
            intent.putExtra("jdma_select_department_key", selectedDepartment);
            intent.putExtra("jdma_select_index_bean_list", ((Serializable) selectIndexBeanList));
            intent.putExtra("support_index_list", ((Serializable) supportIndexBeans));
            intent.putExtra("jdma_start_data_string", startDate);
            intent.putExtra("jdma_end_data_string", endDate);
            intent.putExtra("jdma_select_data_string", selectedDate);
            intent.putExtra("jdma_h5_url", outUrl);
            intent.putExtra("jdma_h5_js_method", jsMethod);
            intent.putExtra("jdma_h5_ext_map", jdmaExtData);
            if (flowMapInterfaceBean != null) {
                intent.putExtra("finally_view_id", finallyViewId);
                intent.putExtra("bean_page_id", flowMapInterfaceBean.getPageId());
                intent.putExtra("floor_id", flowMapInterfaceBean.getFloorId());
                intent.putExtra("ext_floor_id", flowMapInterfaceBean.getExtFloorId());
                intent.putExtra("position_id", flowMapInterfaceBean.getPositionId());
                intent.putExtra("material_id", flowMapInterfaceBean.getMaterialId());
                intent.putExtra("material_name", flowMapInterfaceBean.getMaterialName());
                intent.putExtra("viewholder_pos", "" + flowMapInterfaceBean.getViewHolderPos());
                intent.putExtra("bean_y_off", "" + flowMapInterfaceBean.getYOff());
                intent.putExtra("bean_is_draw", "" + flowMapInterfaceBean.isDrawBubble());
                intent.putExtra("bean_has_parent_view", "" + (flowMapInterfaceBean.getParentView() != null));
                intent.putExtra("bean_event_id", "" + flowMapInterfaceBean.getEventId());

            }
            intent.putExtra("jdma_permission_bean", permissionBean);
            mWeakActivity.get().startActivity(intent);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * Walks the tree from a view: each view's clickability is toggled and, if it carries a bean
     * tag, its bubble drawn or cleared; then children are visited, all of them when bSplashPage is
     * true, only visible ones otherwise.
     */
    private void traceView(View view, boolean clickable, boolean bSplashPage) {
        LogUtil.w("JDMA_MtaPopUtil", "traceView only");
        if (view == null) {
            LogUtil.w("JDMA_MtaPopUtil", "traceView view null"
            );
            return;
        }
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }

        // A RecyclerView is handled through its layout manager: only positions in the range
        // BubbleViewHelper.getVisibleRange returns are visited.
        if (view instanceof RecyclerView) {
            try {
                LogUtil.w("JDMA_MtaPopUtil", "traceView only RecyclerView");
                RecyclerView recyclerView = (RecyclerView) view;
                sendViewClickMessage(recyclerView, clickable);
                sendDrawFloatMessage(recyclerView, (FlowMapInterfaceBean) recyclerView.getTag(R.id.jdma_flow_map_tag_id), clickable);
                if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null && recyclerView.getAdapter().getItemCount() > 0) {
                    int[] range = BubbleViewHelper.getVisibleRange(recyclerView.getLayoutManager());
                    for (int i = range[0]; i <= range[1]; i++) {
                        try {

                            LogUtil.w("JDMA_MtaPopUtil", "traceView RecyclerView item ");
                            View child = recyclerView.getLayoutManager().findViewByPosition(i);
                            if (child != null) {
                                FlowMapInterfaceBean bean = (FlowMapInterfaceBean) child.getTag(R.id.jdma_flow_map_tag_id);
                                sendViewClickMessage(child, clickable);
                                // A child with no bean, a bean with holder position -1, or a
                                // holder position equal to the position visited is traced.
                                // Example: a child at position 7 still tagged with position 3
                                // carries a stale bean, so it loses its foreground and is not
                                // traced.
                                if (bean == null || bean.getViewHolderPos() == -1 || bean.getViewHolderPos() == i) {
                                    traceView(child, clickable, bSplashPage);
                                } else {
                                    LogUtil.w("JDMA_MtaPopUtil", "RecyclerView item null tag sendDrawFloatMessage3" + mOriPageId);
                                    if (mWeakActivity != null && mWeakActivity.get() != null) {
                                        // 清除蒙层
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            child.setForeground(null);
                                        }
                                        // The clickability of the whole list subtree is then set
                                        // again with the same flag.
                                        removeForegroundView(recyclerView, clickable);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (LogUtil.isDebug()) {
                                LogUtil.e(e.toString());
                            }
                        }

                    }
                }
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        } else if (view instanceof ViewGroup) {
            // Group first, then children, so a group's bubble is handled before those of its
            // children.
            LogUtil.w("JDMA_MtaPopUtil", "traceView only ViewGroup");
            ViewGroup viewGroup = (ViewGroup) view;
            sendViewClickMessage(viewGroup, clickable);
            sendDrawFloatMessage(viewGroup, (FlowMapInterfaceBean) view.getTag(R.id.jdma_flow_map_tag_id), clickable);
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                // Hidden children are visited only when bSplashPage is set, which lets clearing
                // passes reach views that were drawn and then hidden.
                if (bSplashPage) {
                    if (child != null)
                        traceView(child, clickable, bSplashPage);
                } else {
                    if (child != null && child.getVisibility() == View.VISIBLE) {
                        traceView(child, clickable, bSplashPage);
                    }
                }
            }

        } else {
            LogUtil.w("JDMA_MtaPopUtil", "traceView only final View");
            sendViewClickMessage(view, clickable);
            sendDrawFloatMessage(view, (FlowMapInterfaceBean) view.getTag(R.id.jdma_flow_map_tag_id), clickable);
        }
    }

    /**
     * Same walk as traceView without drawing: only clickability is toggled through
     * shutDownClickMessage.
     */
    private void trackViewOnlyClick(View view, boolean clickable, boolean bSplashPage) {
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        if (view instanceof ViewGroup) {
            LogUtil.w("JDMA_MtaPopUtil", "trackViewOnlyClick only ViewGroup");
            ViewGroup viewGroup = (ViewGroup) view;
            shutDownClickMessage(viewGroup, clickable);
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (bSplashPage) {
                    if (child != null)
                        trackViewOnlyClick(child, clickable, bSplashPage);
                } else {
                    if (child != null && child.getVisibility() == View.VISIBLE) {
                        trackViewOnlyClick(child, clickable, bSplashPage);
                    }
                }
            }

        } else {
            LogUtil.w("JDMA_MtaPopUtil", "trackViewOnlyClick only final View");
            shutDownClickMessage(view, clickable);
        }
    }

    /**
     * 更新 Settings 点击的位置
     */
    private void updateViewPosition(View v, MotionEvent event) {
        // Moves the panel by the pointer's raw delta from the press, clamped inside its parent: x
        // from 0 to parent width minus panel width, y from 10 px to parent height minus panel
        // height. Example: parent 1080 wide, panel 200 wide, a drag to x 950 lands at 880.
        float targetX;
        float targetY;
        targetX = mSettingOriginalX + event.getRawX() - mSettingOriginalRawX;
        if (targetX < 0) {
            targetX = 0;
        }
        if (targetX > mSettingScreenWidth) {
            targetX = mSettingScreenWidth;
        }
        v.setX(targetX);
        targetY = mSettingOriginalY + event.getRawY() - mSettingOriginalRawY;
        if (targetY < mStatusBarHeight) {
            targetY = mStatusBarHeight;
        }
        if (targetY > mSettingScreenHeight - v.getHeight()) {
            targetY = mSettingScreenHeight - v.getHeight();
        }
        v.setY(targetY);
    }

    /**
     * Builds an spm key from a dotted id and three parts, each empty or "null" part becoming
     * "null". Three segments: "a.b.c" gives "a.b.c#null#i#e". Four segments whose last starts with
     * a digit and with an element: the last is dropped, "a.b.c.4" gives "a.b.c#p#i#e"; otherwise
     * all four are kept and the parts appended. Any other count returns the id unchanged; a null
     * id returns null.
     */
    public String getSpmId(String oldId, String viewPosition, String itemId, String elementName) {
        if (TextUtils.isEmpty(viewPosition) || "null".equalsIgnoreCase(viewPosition)) {
            viewPosition = "null";
        }
        if (TextUtils.isEmpty(itemId) || "null".equalsIgnoreCase(itemId)) {
            itemId = "null";
        }
        if (TextUtils.isEmpty(elementName) || "null".equalsIgnoreCase(elementName)) {
            elementName = "null";
        }
        String newId = oldId;
        try {
            String[] split = oldId.split("\\.");
            if (split.length == 3) {
                newId = oldId + "#null#" + itemId + "#" + elementName;
            }
            if (split.length == 4) {
                String lastSection = split[3];
                boolean digitsOnly = TextUtils.isDigitsOnly(lastSection.substring(0, 1));
                if (digitsOnly) {
                    if (!TextUtils.isEmpty(elementName) && !"null".equalsIgnoreCase(elementName)) {
                        newId = split[0] + "." + split[1] + "." + split[2] + "#" + viewPosition + "#" + itemId + "#" + elementName;
                    } else {
                        newId = oldId + "#" + viewPosition + "#" + itemId + "#" + elementName;
                    }
                } else {
                    newId = oldId + "#" + viewPosition + "#" + itemId + "#" + elementName;
                }
            }
        } catch (Throwable throwable) {
            if (LogUtil.isDebug()) {
                LogUtil.e("JDMA_MtaPopUtil", throwable.toString());
            }
        }
        return newId;
    }

    /**
     * 是否开启流量图数据
     */
    public boolean isDataOn() {
        // Reads the shared static switch; every instance returns the same value.
        return isDataOn;
    }

    /**
     * 判断图标是否位于屏幕左半边
     */
    public boolean isNearestLeft(View iconView) {
        // mSettingScreenWidth is the parent width minus the panel width, so this compares the
        // panel's left edge with half the travel range. Example: parent 1080 and panel 200 give
        // 880; x 400 is below 440, so left.
        boolean isNearestLeft = iconView.getX() < mSettingScreenWidth / 2;
        this.isNearestLeft = isNearestLeft;
        return isNearestLeft;
    }

    public boolean isOnClickEvent() {
        // Only time is checked: a release within 150 ms of the press is a tap.
        return (System.currentTimeMillis() - mSettingLastTouchDownTime) < 150;
    }

    /**
     * 标记页面生命周期
     */
    public void onResume() {
        // Ordered gates: switches, recycle mode, a live activity, a permission bean with pin,
        // departments and both dates, page permission unless test data, then a rate limit. After
        // that it restarts the UPDATE_VIEW loop and, unless returning from a launched page,
        // reloads permissions, adds layer and panel, reports exposure and requests data 500 ms
        // later.
        LogUtil.e("JDMA_MtaPopUtil", "life cycle method onResume() " + mOriPageId);
        if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        if (recyclerPermission) {
            recyclerPermission();
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() recyclerPermission return");
            return;
        }
        if (mWeakActivity == null) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() mWeakActivity null return");
            return;
        }
        if (mWeakActivity.get() == null) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() mWeakActivity.get() null return");
            return;

        }
        if (sPermissionBean == null) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() sPermissionBean null return");
            return;
        }
        if (TextUtils.isEmpty(sPermissionBean.getPin()) || sPermissionBean.getDepartmentBean() == null) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() sPermissionBean.getPin() null return");
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() sPermissionBean.getDepartmentBean() null return");
            return;
        }
        if (TextUtils.isEmpty(sPermissionBean.getStartDate()) || TextUtils.isEmpty(sPermissionBean.getEndDate())) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() sPermissionBean.getStartDate() null return");
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() sPermissionBean.getEndDate() null return");
            return;
        }
        if (!hasPermission(mOriPageId) && !isTestData) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() sPermissionBean !MtaPopUtil.isTestData null return");
            return;
        }
        // The rate limit from CommonUtil.isFastRequest applies to every page id except two fixed
        // ones.
        if (CommonUtil.isFastRequest() && !"Live_VerticalVideo".equals(mOriPageId) && !"DiscoverPlat_rcmd2feeds".equals(mOriPageId)) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() isFastRequest return");
            return;
        }
        isCurrentPageVisible = true;
        isJumping = false;
        // On these four page ids a WATER_BLOCK message one second out lifts the layer block set
        // when a page was launched from here.
        if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
            if (mHandler != null) {
                LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() 触发一秒拦截事件");
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(17, 1000L);
                }
            }
        }
        // The loop is restarted even when the rest is skipped below, so re-tracing after scrolls
        // resumes as soon as the page is back.
        if (mHandler != null) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() UPDATE_VIEW");
            mHandler.removeMessages(20);
            mHandler.sendEmptyMessage(20);
        }
        // Sell mode always rebuilds on resume.
        if (isSellMode) {
            needOnResume = true;
        }
        // Returning from a launched page ends here, except on four page ids that always rebuild.
        if (!needOnResume && !"Shopcart_Main".equals(mOriPageId)
                && !"MyJD_Main".equals(mOriPageId) && !"MessageCenterNew_Home".equals(mOriPageId)
                && !"Productdetail_Comment".equals(mOriPageId)) {
            return;
        }
        LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() needOnResume " + needOnResume + " " + mOriPageId);
        // initPermission sets the dates, indexes and department that the request below sends.
        initPermission();
        addWaterMarker();
        drawDataIconView();
        MtaUtil.sendFlowMapExp(mWeakActivity.get(), mOriPageId);
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() requestBubbleList() before " + System.currentTimeMillis());
        }
        // The request starts 500 ms after resume and is skipped while the data switch is off.
        if (MtaPopUtil.isDataOn) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestBubbleList();
                    if (LogUtil.isDebug()) {
                        LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() requestBubbleList() after " + System.currentTimeMillis());
                    }
                }
            }, 500);
        }
    }

    /**
     * 滚动状态变化时取消待处理的消息，停止滚动时标记滚动状态
     */
    public void onScrollStateChanged(int newState) {
       // Only three page ids use this scroll signal; others return before touching any state.
       if(!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable){
            return;
       }
        try {
            LogUtil.i("JDMA_MtaPopUtil", "before onScrollStateChanged onScrollChanged");
            if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
                LogUtil.i("JDMA_MtaPopUtil", "onScrollStateChanged,isFlowMapEnable:" + isFlowMapEnable + ",SwitchQueryManager:" + SwitchConfig.getInstance().isStreamMapEnabled());
                return;
            }
            if (!"Productdetail_MainPage".equals(mOriPageId) && !"Search_Activity".equals(mOriPageId) && !"Search_ProductList".equals(mOriPageId)) {
                return;
            }
            LogUtil.i("JDMA_MtaPopUtil", "after onScrollStateChanged onScrollChanged");
            // Any state change cancels a pending press; only reaching idle marks the tree for
            // re-trace.
            if (mHandler != null) {
                mHandler.removeMessages(18);
                mHandler.removeMessages(19);
            }
            isDoubleTouch = false;
            isSimulateClick = false;
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    isScroll = true;
                    break;
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }


    public void onStop() {
        // Returns before the switch checks when the page lacks permission and test data is off.
        if (!hasPermission(mOriPageId) && !isTestData) {
            return;
        }
        LogUtil.e("JDMA_MtaPopUtil", "life cycle method onStop() " + mOriPageId);
        if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        if (recyclerPermission) {
            recyclerPermission();
            return;
        }
        isSimulateClick = false;
        isJumping = false;
        isDoubleTouch = false;
        // With needOnStop false the overlay stays and only the touch flags above are reset.
        if (needOnStop) {
            try {
                /**
                 * 移除 position 监听
                 */
                isCurrentPageVisible = false;
                // Listeners are detached before the layer is removed, using the same references
                // addWaterMarker attached.
                if (mWaterView != null && mWaterView.getViewTreeObserver() != null) {
                    mWaterView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
                    mWaterView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
                }

                /**
                 * 移除 水印
                 */
                if (mWaterView == null) {
                    LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mWaterView null " + mTrafficPageId);
                }
                if (mWaterView != null && mWaterView.getParent() == null) {
                    LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mWaterView.getParent() null " + mTrafficPageId);
                }
                if (mWaterView != null && mWaterView.getParent() != null) {
                    ((ViewGroup) mWaterView.getParent()).removeView(mWaterView);
                    mWaterView = null;
                    LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mWaterView " + mTrafficPageId);
                }

                /**
                 * 移除设置
                 */
                if (mDataIconView == null) {
                    LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mDataIconView null " + mTrafficPageId);
                }
                if (mDataIconView != null && mDataIconView.getParent() == null) {
                    LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mDataIconView.getParent() null " + mTrafficPageId);
                }
                if (mDataIconView != null && mDataIconView.getParent() != null) {
                    ((ViewGroup) mDataIconView.getParent()).removeView(mDataIconView);
                    mDataIconView = null;
                    isSettingShow = false;
                    LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mDataIconView " + mTrafficPageId);
                }
                LogUtil.w("JDMA_MtaPopUtil", "life cycle startTrace onStop needOnStop " + mTrafficPageId);
                if (mHandler != null) {
                    mHandler.removeMessages(20);
                    mHandler.removeMessages(18);
                    mHandler.removeMessages(19);
                }
                // Posted after the panel and layer are gone: the walk restores host clicks and
                // clears bubbles on every view, hidden ones included.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("JDMA_MtaPopUtil", "onStop startTrace(false, true)");
                        startTrace(false, true);
                    }
                });
                clearBitMap();
                if (settingParent != null) {
                    settingParent.setVisibility(View.GONE);
                }
                if (middleParent != null) {
                    middleParent.setVisibility(View.GONE);
                }
                if (pageParent != null) {
                    pageParent.setVisibility(View.GONE);
                }
                setSettingSkin();
                // After 100 ms ClickStateManager's click state is set to true.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ClickStateManager.getInstance().setClickState(true);
                    }
                }, 100);
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        }
    }

    public void reStart() {
    }

    /**
     * 设置初始化额外参数
     *
     * @param key
     * @param value
     */

    public void setInitExtMap(final String key, final String value) {
        // Empty keys or values are ignored; a repeated key replaces its value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            if (mExtMap == null) {
                mExtMap = new HashMap<>();
            }
            mExtMap.put(key, value);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * 设置设置页skin高度
     *
     * @param settingSkin
     */

    public void setViewGroupHeight(View settingSkin) {
        // Records both drag bounds: width becomes the parent width minus the panel width, the
        // largest x, and height the parent height. Called on each press, so the bounds follow size
        // changes.
        if (settingSkin.getParent() instanceof ViewGroup) {
            View group = (View) settingSkin.getParent();
            if (null != group) {
                mSettingScreenWidth = group.getWidth() - settingSkin.getWidth();
                mSettingScreenHeight = group.getHeight();
            }
        }
    }

    /**
     * 将FlowMapInterfaceBean保存到View中
     *
     * @param tagView view
     * @param bean    FlowMapInterfaceBean
     */

    public void setViewTagFlowBean(final View tagView, final FlowMapInterfaceBean bean) {
        // Tags a view with its bean for traceView to read. A black-listed event id is cleared on
        // the caller's bean object itself, not a copy.
        LogUtil.w("JDMA_MtaPopUtil", "setViewTagFlowBean");
        if (tagView == null) {
            LogUtil.w("JDMA_MtaPopUtil", "setViewTagFlowBean tagView null");
            return;
        }
        if (bean == null) {
            LogUtil.w("JDMA_MtaPopUtil", "setViewTagFlowBean bean null");
            return;
        }
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "setViewTagFlowBean page id: " + bean.getPageId());
            LogUtil.w("JDMA_MtaPopUtil", "setViewTagFlowBean floorId: " + bean.getFloorId());
            LogUtil.w("JDMA_MtaPopUtil", "setViewTagFlowBean extFloorId: " + bean.getExtFloorId());
            LogUtil.w("JDMA_MtaPopUtil", "setViewTagFlowBean positionId: " + bean.getPositionId());
            LogUtil.w("JDMA_MtaPopUtil", "setViewTagFlowBean materialId: " + bean.getMaterialId());
            LogUtil.w("JDMA_MtaPopUtil", "setViewTagFlowBean materialName: " + bean.getMaterialName());
            LogUtil.w("JDMA_MtaPopUtil", "setViewTagFlowBean viewHolderPos: " + bean.getViewHolderPos());
            LogUtil.w("JDMA_MtaPopUtil", "setViewTagFlowBean getYOff: " + bean.getYOff());
            LogUtil.w("JDMA_MtaPopUtil", "------------------------------------------------------------------------------------");
        }
        // The debug logging above runs even when the overlay is disabled; the tag is only set when
        // it is enabled.
        if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        if (JDMaInterface.isBlackFlowEventId(bean.getEventId())) {
            bean.setEventId("");
        }
        tagView.setTag(R.id.jdma_flow_map_tag_id, bean);
    }

    /**
     * 设置甩动动画
     *
     * @param mPortraitView
     * @param left
     * @param isDown        为true时，使用当前纵坐标。为false时，按照之前保存的纵坐标
     */

    private void moveToEdge(final View mPortraitView, boolean left, boolean isDown) {
        // Snaps to x 1 or to mSettingScreenWidth - 1, with y clamped between 0 and parent height
        // minus panel height. Example: with a bound of 880 a right snap ends at 879. A saved y,
        // when non-zero and isDown is false, replaces the current y once and is then cleared.
        float toX = left ? 1F : mSettingScreenWidth - 1;
        float toY = mPortraitView.getY();
        if (!isDown && mPortraitY != 0) {
            toY = mPortraitY;
            clearPortraitY();
        }
        if (mMoveAnimator != null) {
            mMoveAnimator.start(mPortraitView, toX, Math.min(Math.max(0, toY), mSettingScreenHeight - mPortraitView.getHeight()));
        }
    }

    /**
     * 此方法用于主动去掉浮标和三个弹窗
     */

    public void removeAllBubble() {
        // Removes everything without going through onStop: resets touch flags, marks the page
        // invisible so requests stop until onResume, detaches listeners, layer and panel, stops
        // the loop and clears bubbles and host click locks.
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return;
        }
        isSimulateClick = false;
        isJumping = false;
        mWaterBlock = false;
        isDoubleTouch = false;
        isCurrentPageVisible = false;
//      自己添加的监听解绑
        if (null != mWaterView) {
            if (mWaterView.getViewTreeObserver() != null) {
                mWaterView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
                mWaterView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            }
        }

        if (mWaterView == null) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mWaterView null " + mTrafficPageId);
        }
        if (mWaterView != null && mWaterView.getParent() == null) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mWaterView.getParent() null " + mTrafficPageId);
        }
        if (mWaterView != null && mWaterView.getParent() != null) {
            ((ViewGroup) mWaterView.getParent()).removeView(mWaterView);
            mWaterView = null;
            LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mWaterView " + mTrafficPageId);
        }
        if (mDataIconView == null) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mDataIconView null " + mTrafficPageId);
        }
        if (mDataIconView != null && mDataIconView.getParent() == null) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mDataIconView.getParent() null " + mTrafficPageId);
        }
        if (mDataIconView != null && mDataIconView.getParent() != null) {
            ((ViewGroup) mDataIconView.getParent()).removeView(mDataIconView);
            mDataIconView = null;
            isSettingShow = false;
            LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mDataIconView " + mTrafficPageId);
        }
        LogUtil.w("JDMA_MtaPopUtil", "life cycle startTrace onStop needOnStop " + mTrafficPageId);
        if (mHandler != null) {
            mHandler.removeMessages(20);
            mHandler.removeMessages(18);
            mHandler.removeMessages(19);
        }
        LogUtil.e("JDMA_MtaPopUtil", "onStop removeTrace(false, true)");
        // Synchronous, unlike onStop's posted trace, so bubbles and click locks are gone when this
        // returns.
        removeBubbleTrace();
        clearBitMap();
//        清空时把三个弹窗全部gone掉
        if (null != settingParent) {
            settingParent.setVisibility(View.GONE);
        }
        if (null != middleParent) {
            middleParent.setVisibility(View.GONE);
        }
        if (null != pageParent) {
            pageParent.setVisibility(View.GONE);
        }
        setSettingSkin();
    }

    public void setDebugMode(boolean boll) {}

    /**
     * 页面埋点监听
     *
     * @param activity      当前被监听Activity
     * @param popupWindow   当前被监听PopupWindow
     * @param pageId        当前被监听PopupWindow的页面pageId
     * @param baseTracePage
     */

    public MtaPopUtil(Activity activity, PopupWindow popupWindow, String pageId, String baseTracePage) {
        // Each constructor stops without init when an argument is missing, the page lacks
        // permission outside test data, or the switches are off; mWeakActivity and mHandler then
        // stay null, so onResume and the handler paths do nothing.
        LogUtil.e("JDMA_MtaPopUtil", "MtaPopUtil construct popupWindow pageId: " + pageId);
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil MtaPopUtil.isFlowMapEnable: " + isFlowMapEnable);
        }
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil SwitchQueryManager.getInstance().isStreamMapEnable(): "
                    + SwitchConfig.getInstance().isStreamMapEnabled());
        }
        if (activity == null) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil activity null! return");
            return;
        }
        if (popupWindow == null) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil popupWindow null! return");
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil pageId null! return");
            return;
        }
        // hasPermission runs before the switch check, so sell mode turns on spm mode even for an
        // instance that then stops.
        if (!hasPermission(pageId) && !isTestData) {
            return;
        }
        if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        // The random suffix keeps identity ids distinct between two instances for the same page
        // id.
        this.mIdentityPageId = pageId + UUID.randomUUID();
        this.mOriPageId = pageId;
        // Every constructed instance overwrites the shared current page id, so the latest page is
        // the one that acts on click_tn broadcasts.
        mCurPageId = pageId;
        mTrafficPageId = "jdtrafficmap__" + pageId;
        mWeakActivity = new WeakReference<>(activity);
        mWeakPopupWindow = new WeakReference<>(popupWindow);
        init();
    }

    /**
     * 页面埋点监听
     *
     * @param activity
     * @param dialogFragment
     * @param pageId
     * @param baseTracePage
     */

    public MtaPopUtil(Activity activity, DialogFragment dialogFragment, String pageId, String baseTracePage) {
        // Dialog fragment host: layer, panel and trace root use the fragment dialog's decor view,
        // and replayed presses go through the dialog's dispatchTouchEvent.
        LogUtil.e("JDMA_MtaPopUtil", "MtaPopUtil construct dialogFragment pageId: " + pageId);
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil MtaPopUtil.isFlowMapEnable: " + isFlowMapEnable);
        }
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil SwitchQueryManager.getInstance().isStreamMapEnable(): "
                    + SwitchConfig.getInstance().isStreamMapEnabled());
        }
        if (activity == null) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil activity null! return");
            return;
        }
        if (dialogFragment == null) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil dialogFragment null! return");
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil pageId null! return");
            return;
        }
        if (!hasPermission(pageId) && !isTestData) {
            return;
        }
        if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        mIdentityPageId = pageId + UUID.randomUUID();
        mOriPageId = pageId;
        mCurPageId = pageId;
        mTrafficPageId = "jdtrafficmap__" + pageId;
        mWeakActivity = new WeakReference<>(activity);
        mWeakDialogFragment = new WeakReference<>(dialogFragment);
        init();
    }

    /**
     * 页面埋点监听
     *
     * @param activity
     * @param pageId
     */

    public MtaPopUtil(Activity activity, DialogFragment dialogFragment, String pageId) {
        // Dialog fragment host with an empty base trace page.
        this(activity, dialogFragment, pageId, "");
    }

    /**
     * 页面埋点监听
     *
     * @param activity
     * @param pageId
     * @param isWindowDecorView
     */

    public MtaPopUtil(Activity activity, String pageId, boolean isWindowDecorView) {
        // Activity host with an empty base trace page; the flag moves layer, panel and trace root
        // onto the window decor view.
        this(activity, pageId, "", isWindowDecorView);
    }

    /**
     * 页面埋点监听
     *
     * @param activity
     * @param pageId
     * @param mainTracePage
     * @param isWindowDecorView
     */

    public MtaPopUtil(Activity activity, String pageId, String mainTracePage, boolean isWindowDecorView) {
        // Activity host with the same checks as the other constructors, plus the decor-view flag.
        LogUtil.e("JDMA_MtaPopUtil", "MtaPopUtil construct 0 pageId: " + pageId);
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil MtaPopUtil.isFlowMapEnable: " + isFlowMapEnable);
        }
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil SwitchQueryManager.getInstance().isStreamMapEnable(): "
                    + SwitchConfig.getInstance().isStreamMapEnabled());
        }
        if (activity == null) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil activity null! return");
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil pageId null! return");
            return;
        }
        if (!hasPermission(pageId) && !isTestData) {
            return;
        }
        if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        mIdentityPageId = pageId + UUID.randomUUID();
        mOriPageId = pageId;
        mCurPageId = pageId;
        mTrafficPageId = "jdtrafficmap__" + pageId;
        mWeakActivity = new WeakReference<>(activity);
        this.isWindowDecorView = isWindowDecorView;
        init();
    }

    /**
     * 页面埋点监听
     *
     * @param activity
     * @param pageId
     * @param baseTracePage
     */

    public MtaPopUtil(Activity activity, String pageId, String baseTracePage) {
        // Plain activity host: the layer and panel are added as content views, the trace starts at
        // the content frame, and replayed presses go through the activity.
        LogUtil.e("JDMA_MtaPopUtil", "MtaPopUtil construct 1 pageId: " + pageId);
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil MtaPopUtil.isFlowMapEnable: " + isFlowMapEnable);
        }
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil SwitchQueryManager.getInstance().isStreamMapEnable(): "
                    + SwitchConfig.getInstance().isStreamMapEnabled());
        }
        if (activity == null) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil activity null! return");
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil pageId null! return");
            return;
        }
        if (!hasPermission(pageId) && !isTestData) {
            return;
        }
        if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        mIdentityPageId = pageId + UUID.randomUUID();
        mOriPageId = pageId;
        mCurPageId = pageId;
        mTrafficPageId = "jdtrafficmap__" + pageId;
        mWeakActivity = new WeakReference<>(activity);
        init();
    }

    /**
     * 页面埋点监听
     *
     * @param currentActivity
     * @param pageId
     */

    public MtaPopUtil(Activity currentActivity, String pageId) {
        // Plain activity host with an empty base trace page.
        this(currentActivity, pageId, "");
    }

    /**
     * 页面埋点监听
     *
     * @param activity
     * @param dialog
     * @param pageId
     * @param baseTracePage
     */

    public MtaPopUtil(Activity activity, Dialog dialog, String pageId, String baseTracePage) {
        // Dialog host with the default bottom gravity for replayed presses.
        LogUtil.e("JDMA_MtaPopUtil", "MtaPopUtil construct 2 pageId: " + pageId);
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil MtaPopUtil.isFlowMapEnable: " + isFlowMapEnable);
        }
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil SwitchQueryManager.getInstance().isStreamMapEnable(): "
                    + SwitchConfig.getInstance().isStreamMapEnabled());
        }
        if (activity == null) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil activity null! return");
            return;
        }
        if (dialog == null) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil dialog null! return");
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil pageId null! return");
            return;
        }
        if (!hasPermission(pageId) && !isTestData) {
            return;
        }
        if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        mIdentityPageId = pageId + UUID.randomUUID();
        mOriPageId = pageId;
        mCurPageId = pageId;
        mTrafficPageId = "jdtrafficmap__" + pageId;
        mWeakActivity = new WeakReference<>(activity);
        mWeakDialog = new WeakReference<>(dialog);
        init();
    }

    /**
     * 页面埋点监听
     *
     * @param activity
     * @param dialog
     * @param pageId
     */

    public MtaPopUtil(Activity activity, Dialog dialog, String pageId) {
        // Dialog host with an empty base trace page and bottom gravity.
        this(activity, dialog, pageId, "");
    }

    /**
     * 页面埋点监听
     *
     * @param activity
     * @param dialog
     * @param pageId
     * @param baseTracePage
     * @param gravity
     */

    public MtaPopUtil(Activity activity, Dialog dialog, String pageId, String baseTracePage, int gravity) {
        // Dialog host with an explicit gravity for mapping replayed presses: 1 bottom, 2 centre, 3
        // top.
        LogUtil.e("JDMA_MtaPopUtil", "MtaPopUtil construct 2 pageId: " + pageId);
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil MtaPopUtil.isFlowMapEnable: " + isFlowMapEnable);
        }
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil SwitchQueryManager.getInstance().isStreamMapEnable(): "
                    + SwitchConfig.getInstance().isStreamMapEnabled());
        }
        if (activity == null) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil activity null! return");
            return;
        }
        if (dialog == null) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil dialog null! return");
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            LogUtil.w("JDMA_MtaPopUtil", "MtaPopUtil pageId null! return");
            return;
        }
        if (!hasPermission(pageId) && !isTestData) {
            return;
        }
        if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        mIdentityPageId = pageId + UUID.randomUUID();
        mOriPageId = pageId;
        mCurPageId = pageId;
        mTrafficPageId = "jdtrafficmap__" + pageId;
        mWeakActivity = new WeakReference<>(activity);
        mWeakDialog = new WeakReference<>(dialog);
        mDialogGravity = gravity;
        init();
    }

    /**
     * 页面埋点监听
     *
     * @param activity
     * @param dialog
     * @param pageId
     * @param gravity
     */

    public MtaPopUtil(Activity activity, Dialog dialog, String pageId, int gravity) {
        // Same as the gravity constructor, with an empty base trace page.
        this(activity, dialog, pageId, "", gravity);
    }

    /**
     * 页面埋点监听
     *
     * @param activity
     * @param dialog
     * @param pageId
     * @param gravity
     * @param isWindowDecorView
     */

    public MtaPopUtil(Activity activity, Dialog dialog, String pageId, int gravity, boolean isWindowDecorView) {
        // The spm passed on is empty.
        this(activity, dialog, pageId, "", gravity, isWindowDecorView);
    }


    /**
     * Dialog host that also carries an spm, sent with the bubble request and to
     * MaterialPositionH5Page, plus a gravity and a flag stored both as mRemoveStatusBarHeight and
     * as isWindowDecorView.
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
        if (!hasPermission(pageId) && !isTestData) {
            return;
        }
        
        if (!MtaPopUtil.isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        mIdentityPageId = pageId + UUID.randomUUID();
        mOriPageId = mCurPageId = pageId;
        mTrafficPageId = "jdtrafficmap__" + pageId;
        mWeakActivity = new WeakReference<>(activity);
        mWeakDialog = new WeakReference<>(dialog);
        mOriSpm = spm;
        mDialogGravity = gravity;
        mRemoveStatusBarHeight = removeStatusBarHeight;
        // the five-argument constructor hands its isWindowDecorView on in this place
        isWindowDecorView = removeStatusBarHeight;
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
            View currentView = view;
            if (currentView != null && currentView.getRootView() != null && view.getRootView().getParent() != null) {
                //移动进度，400毫秒内到达目标位置
                float progress = Math.min(1.0f, (System.currentTimeMillis() - startTime) / 400.0f);
                float deltaX = (targetX - view.getX()) * progress;
                float deltaY = (targetY - view.getY()) * progress;
                move(view, deltaX, deltaY);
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

    /**
     * Runs each timed step of the overlay on the Looper it was created on; codes are the private
     * constants above.
     */
    public class PopHandler extends Handler {

        private PopHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // START_TRACE: a page that went invisible meanwhile is stopped instead of drawn.
                // Otherwise it reports the response time once, sends the draw-start timing,
                // refreshes the skin, drops cached bitmaps so they are rebuilt from the new data,
                // and traces with the switch state.
                case START_TRACE:
                    LogUtil.w(TAG, "startTrace request " + mTrafficPageId);
                    if (!isCurrentPageVisible) {
                        LogUtil.w(TAG, "当前页面不可见，不再遍历气泡 life cycle" + mOriPageId);
                        onStop();
                        return;
                    }
                    if (mClickDataSwitchTime != 0 && mWeakActivity != null) {
                        long responseTime = System.currentTimeMillis() - mClickDataSwitchTime;
                        mClickDataSwitchTime = 0;
                        MtaUtil.sendMcExpo(mWeakActivity.get(), mOriPageId, responseTime);
                    }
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
                    setSettingSkin();
                    clearBitMap();
                    startTrace(isDataOn, false);
                    break;
                // Clears bubbles and restores clicks over the whole tree.
                case CHANGE_SKIN:
                    startTrace(false, true);
                    break;
                // Shown only while the activity reference is alive and the dialog is not already
                // up.
                case START_LOADING_DIALOG:
                    if (null != mLoadingDialog && null != mWeakActivity.get() && !mLoadingDialog.isShowing()) {
                        mLoadingDialog.showDialog();
                    }
                    break;
                // Both codes close the loading dialog and broadcast the setting-dialog dismissal;
                // the count-down code is the fallback scheduled by requestBubbleList and by the
                // switch-off path.
                case STOP_LOADING_DIALOG:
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
                // Expects a String in obj; an empty one shows nothing.
                case START_TOAST:
                    try {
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
                // Lifts the layer block once the one-second delay set in onResume has passed.
                case WATER_BLOCK:
                    mWaterBlock = false;
                    break;
                // One tick of the re-trace loop: traces only when something moved and the page is
                // visible, then reposts itself, so it keeps running until messages with code 20
                // are removed. The interval is 1100 ms, or 1000 ms on one page id.
                case UPDATE_VIEW:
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

                // Single press after 300 ms with no second press: host clicks are restored first,
                // so a replayed click can land, then the point is resolved.
                case NORMAL_VIEW_TOUCH_MSG:
                    LogUtil.i(TAG, "handleMessage NORMAL_VIEW_TOUCH_MSG");
                    int[] point = (int[]) msg.obj;
                    try {
                        trackViewOnlyClick(mDecorView, false, false);
                    } catch (Exception e) {
                        if (LogUtil.isDebug()) LogUtil.e(e.toString());
                    }
                    String touchViewId = getTouchViewId(point);
                    // "0" means a bubble was hit and handled; nothing is replayed.
                    if (touchViewId.equals("0")) {
                        break;
                    }
                    // Marks the simulation in ClickStateManager before the replay; the replay
                    // clears it afterwards.
                    ClickStateManager.getInstance().setSimulating(true);
                    LogUtil.i(TAG, "NORMAL_VIEW_TOUCH_MSG touchViewId: " + touchViewId);
                    // A press resolved to this id is not replayed.
                    if ("sx_21".equals(touchViewId)) {
                        LogUtil.i(TAG, "NORMAL_VIEW_TOUCH_MSG sx_21");
                        break;
                    } else {
                        // The replay runs 50 ms later; isSimulateClick is true only during it, so
                        // the synthetic down that reaches the layer's listener is ignored.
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
                    // For this id the tree is also marked for re-trace on the next tick.
                    if ("Search_Hotword_Expo#".equals(touchViewId)) {
                        isScroll = true;
                    }
                    break;
                // Ignored in sell mode; otherwise doTouch opens the page for the point and the
                // double-press mark is cleared.
                case DOUBLE_VIEW_TOUCH_MSG:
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

    /**
     * Receives the six registered actions; each instance registered its own receiver, so a
     * broadcast reaches every live instance and each decides whether it applies.
     */
    public class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "jdma_action_setting":
                        String pageId = intent.getStringExtra("page_name");
                        // Applies only when the page_name extra equals this instance's identity
                        // id.
                        if (!TextUtils.isEmpty(pageId) && pageId.equals(mIdentityPageId)) {
                            //数据相关
                            List<IndexBean> selectedIndexBeanList = (List<IndexBean>) intent.getSerializableExtra("jdma_action_index_bean");
                            // Each value is applied only when present: the index list replaces the
                            // shared selection, a non-empty date replaces the shared date, and the
                            // department needs both key and type.
                            if (selectedIndexBeanList != null) {
                                mSelectIndexBeanList = selectedIndexBeanList;
                            }
                            String dateTime = intent.getStringExtra("jdma_action_time_date");
                            if (!TextUtils.isEmpty(dateTime)) {
                                mSelectDateString = dateTime;
                            }
                            String departmentKey = intent.getStringExtra("jdma_action_department_key");
                            String departmentType = intent.getStringExtra("jdma_action_department_type");
                            if (!TextUtils.isEmpty(departmentKey) && !TextUtils.isEmpty(departmentType)) {
                                mSelectDepartmentKey = departmentKey;
                                mSelectDepartmentType = departmentType;
                                mStaticSelectDepartmentKey = mSelectDepartmentKey;
                                mStaticSelectDepartmentType = mSelectDepartmentType;
                            }
                            //请求指标展示信息
                            if (isDataOn) {
                                // A new request redraws with the new choices, only while the data
                                // switch is on.
                                requestBubbleList();
                            }
                        }
                        break;
                    // Broadcast lifecycle hooks run this instance's own onResume and onStop, with
                    // all their checks.
                    case "jdma_action_flow_onresume":
                        onResume();
                        break;
                    case "jdma_action_flow_onstop":
                        onStop();
                        break;
                    // Opens the detail page for a bubble id sent in the broadcast, only in the
                    // instance whose page id is the current one and while data is on; the AB stage
                    // comes from this instance's bubble map.
                    case "jdma_action_click_tn":
                        try {
                            String defaultUrl = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
                            String url = LogUtil.isDebug() || MtaPopUtil.isTestData ? "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis() : defaultUrl;
                            String stage = "";
                            String markId = intent.getStringExtra("extra_tn_final_id");
                            FlowMapInterfaceBean flowMapInterfaceBean = (FlowMapInterfaceBean) intent.getSerializableExtra("extra_tn_flowmap_bean");

                            if (mBubbleListMap != null && mBubbleListMap.get(markId) != null) {
                                stage = mBubbleListMap.get(markId).getIsAB();
                            }

                            // Before any response mBubbleListBean is null, and the exception that
                            // raises below is caught, so nothing opens.
                            if (mOriPageId.equals(MtaPopUtil.mCurPageId)) {
                                if (isDataOn) {
                                    if(SwitchConfig.getInstance().isJdWebViewEnabled()) {
                                        statH5Activity(mTrafficPageId, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, flowMapInterfaceBean, markId, mBubbleListBean.getIndexBeanList(), url, "flowMapHalfModalBridge", mExtMap);
                                    } else {
                                        MaterialPositionH5Page.launch(mWeakActivity.get(), mTrafficPageId, mOriSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, flowMapInterfaceBean, markId, mBubbleListBean.getIndexBeanList(), url, stage, "flowMapHalfModalBridge", mExtMap);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (LogUtil.isDebug()) LogUtil.e(e.toString());
                        }
                        break;
                    // Tears the overlay down in this instance: the statics make a later onResume
                    // skip rebuilding and onStop do full cleanup, removeAllBubble removes
                    // everything, isFlowMapEnable goes false, and this receiver is unregistered.
                    case "jdma_action_remove_all_fun":
                        MtaPopUtil.needOnStop = true;
                        MtaPopUtil.needOnResume = false;

                        removeAllBubble();
                        LogUtil.i(TAG, "Broadcast_JDMA_ACTION_REMOVE_ALL");
                        // Being static, this disables every other instance too; one that handles
                        // the broadcast later finds removeAllBubble returning at once but still
                        // unregisters its receiver.
                        isFlowMapEnable = false;
                        if (mWeakActivity != null && mWeakActivity.get() != null) {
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
