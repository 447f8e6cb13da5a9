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

import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.R;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.widget.util.InterceptRelativeLayout;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

// This file holds one section of a larger class that manages the floating flow-map bubble
// and its popup, dialog and activity hosts. This section covers the bubble teardown,
// the debug and ext-map setters, the view tagging, and the constructors that set up each host.
// Members used here but declared elsewhere in the class:
//   private void clearBitMap();
//   private void clearPortraitY();
//   private boolean hasPermission(String pageId);
//   private void init();
//   private void move(View view, float dx, float dy);
//   private void removeBubbleTrace();
//   private void setSettingSkin();
//   public class PopHandler extends Handler
@Keep
public class MtaPopUtil {
    /**
     * Shared by every instance. Each constructor that passes its checks overwrites it, so it holds
     * the page id of the most recently set-up host.
     */
    public static String mCurPageId = "";
    public static boolean isJumping = false;
    public static boolean isSettingShow = false;
    /**
     * Defaults to false. Every constructor returns before init() until this is set to true.
     */
    public static boolean isFlowMapEnable;
    /**
     * When true, constructors skip the hasPermission check, but the enable switches still apply.
     */
    public static boolean isTestData;
    /**
     * Stays "" when a constructor returns early. Otherwise it is the page id plus a random UUID,
     * so two helpers on the same page still get distinct ids.
     */
    private String mIdentityPageId = "";
    private String mOriPageId = "";
    private String mTrafficPageId = "";
    private boolean isCurrentPageVisible = true;
    private InterceptRelativeLayout pageParent;
    private InterceptRelativeLayout middleParent;
    private InterceptRelativeLayout settingParent;
    /**
     * Reset to false by removeAllBubble.
     */
    private boolean mWaterBlock = false;
    /**
     * 0 means no saved Y. moveToEdge uses a non-zero value once and then clears it.
     */
    private float mPortraitY;
    private View mWaterView;
    private View mDataIconView;
    private HashMap<String, String> mExtMap = new HashMap<>();
    private boolean isWindowDecorView = false;
    private PopHandler mHandler;
    private int mDialogGravity = 1;
    private boolean isDoubleTouch = false;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private boolean isSimulateClick = false;
    /**
     * Both values are written only by setViewGroupHeight and are read as the drag bounds in
     * moveToEdge.
     */
    private int mSettingScreenWidth;
    private int mSettingScreenHeight;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    protected MoveAnimator mMoveAnimator;
    /**
     * The hosts are held weakly so this helper does not keep a finished Activity, Dialog,
     * PopupWindow or DialogFragment alive.
     */
    private WeakReference<Activity> mWeakActivity;
    private WeakReference<Dialog> mWeakDialog;
    private WeakReference<PopupWindow> mWeakPopupWindow;
    private WeakReference<DialogFragment> mWeakDialogFragment;

    /**
     * 设置初始化额外参数
     *
     * @param key
     * @param value
     */

    public void setInitExtMap(final String key, final String value) {
        // An empty key or value is dropped without notice. A repeated key replaces its earlier
        // value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // Recreated lazily, so a cleared map still accepts new entries.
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
        // settingSkin must not be null. Call this after layout, because getWidth and getHeight
        // return 0 before then. The stored width is the parent width minus the skin width, which
        // is the largest x the skin can take. For example, 1080 - 200 = 880.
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
        // The bean is logged even when tagging is disabled, but it is attached only when both
        // switches are on.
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
        if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        // This mutates the caller's bean: a blacklisted event id is blanked before the bean is
        // stored.
        if (JDMaInterface.isBlackFlowEventId(bean.getEventId())) {
            bean.setEventId("");
        }
        // Keyed by a resource id so it does not clash with the view's plain setTag value.
        tagView.setTag(R.id.jdma_flow_map_tag_id, bean);
    }

    /**
     * Eases a view toward a target point on the main thread, and always finishes 400 ms after
     * start.
     */
    public class MoveAnimator implements Runnable {
        private Handler handler = new Handler(Looper.getMainLooper());
        private float targetX;
        private float targetY;
        private long startTime;
        private View view;

        @Override
        public void run() {
            // The frame chain ends without a repost once the view is gone or its root is detached,
            // so nothing keeps running after the window closes.
            if (view == null) {
                return;
            }
            if (view.getRootView() == null) {
                return;
            }
            if (view.getRootView().getParent() == null) {
                return;
            }
            // Each frame covers the given fraction of the distance still left. For example, 100 ms
            // in gives 0.25, and with x = 100 and a target of 500 the view moves 100. At progress
            // 1 the whole remainder is covered, so the view lands on the target.
            float progress = Math.min(1F, (System.currentTimeMillis() - startTime) / 400f);
            float deltaX = (targetX - view.getX()) * progress;
            float deltaY = (targetY - view.getY()) * progress;
            move(view, deltaX, deltaY);
            if (progress < 1F) {
                handler.post(this);
            }
        }

        /**
         * Calling start again resets the timer and the target.
         */
        public void start(View view, float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.view = view;
            startTime = System.currentTimeMillis();
            handler.post(this);
        }

        /**
         * Drops any queued frame, which stops the chain.
         */
        private void cancel() {
            handler.removeCallbacks(this);
        }

        public static void cancel(MoveAnimator animator) {
            animator.cancel();
        }
    }

    /**
     * 设置甩动动画
     *
     * @param mPortraitView
     * @param left
     * @param isDown        为true时，使用当前纵坐标。为false时，按照之前保存的纵坐标
     */

    private void moveToEdge(final View mPortraitView, boolean left, boolean isDown) {
        // The view ends 1 px inside the left edge, or 1 px before the right limit computed by
        // setViewGroupHeight.
        float toX = left ? 1F : mSettingScreenWidth - 1;
        float toY = mPortraitView.getY();
        // When isDown is false, a saved non-zero Y is used once and then cleared. A saved Y of
        // exactly 0 counts as none.
        if (!isDown && mPortraitY != 0) {
            toY = mPortraitY;
            clearPortraitY();
        }
        if (mMoveAnimator != null) {
            // Y is clamped to [0, container height - view height]. For example, with 1920 and 200
            // the range is 0..1720. If mMoveAnimator is null nothing moves, but the saved Y was
            // still consumed.
            mMoveAnimator.start(mPortraitView, toX, Math.min(Math.max(0, toY), mSettingScreenHeight - mPortraitView.getHeight()));
        }
    }

    /**
     * 此方法用于主动去掉浮标和三个弹窗
     */

    public void removeAllBubble() {
        // This is a no-op unless both switches are on, so nothing is torn down while the flow map
        // is disabled.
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
                // This must run before mWaterView is removed and nulled below. After that, the
                // observer the listeners were added to can no longer be reached.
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
        // Each view is nulled only when it is actually removed. A view that was never attached
        // keeps its reference.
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
            // The static flag is cleared only when the icon view was actually removed.
            isSettingShow = false;
            LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mDataIconView " + mTrafficPageId);
        }
        LogUtil.w("JDMA_MtaPopUtil", "life cycle startTrace onStop needOnStop " + mTrafficPageId);
        if (mHandler != null) {
            // Queued messages with these codes are dropped so they cannot run after teardown.
            mHandler.removeMessages(20);
            mHandler.removeMessages(18);
            mHandler.removeMessages(19);
        }
        LogUtil.e("JDMA_MtaPopUtil", "onStop removeTrace(false, true)");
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
        // Every constructor returns early, leaving fields at their defaults and skipping init(),
        // when the activity, the host or the page id is missing, when the page lacks permission
        // (unless isTestData is set), or when either enable switch is off.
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
        if (!hasPermission(pageId) && !isTestData) {
            return;
        }
        if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        // init() runs last, after the ids and host references are set.
        this.mIdentityPageId = pageId + UUID.randomUUID();
        this.mOriPageId = pageId;
        mCurPageId = pageId;
        // The traffic id is the page id with a fixed prefix. For example, "home" becomes
        // "jdtrafficmap__home".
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
        // The DialogFragment variant follows the same steps, holding the fragment instead of a
        // popup.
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
        // Passes "" as the base trace page.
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
        // Passes "" as the main trace page.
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
        // This is stored before init() so the decor-view choice is in place when setup runs.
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
        // Passes "" as the base trace page.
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
        // Passes "" as the base trace page and keeps the default dialog gravity.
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
        // This replaces the default of 1 before init() runs.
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
        // Passes "" as the base trace page.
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
        this(activity, dialog, pageId, "", gravity, isWindowDecorView);
    }
}
