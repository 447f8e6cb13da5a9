package com.weltetia.jdma.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.DialogFragment;
import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListItemBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.bean.widget.bubble.TouchViewInfoBean;
import com.weltetia.jdma.common.utils.DragonUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.minterface.DragonBean;
import com.weltetia.jdma.widget.floorsource.MaterialPositionH5Page;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.InterceptRelativeLayout;
import com.weltetia.jdma.widget.util.MtaUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

@Keep
public class MtaPopUtil {

    protected MoveAnimator mMoveAnimator;

    private TextView mSwitchDataText;

    private InterceptRelativeLayout settingParent;
    private LinearLayout mSwitchParent;
    private InterceptRelativeLayout middleParent;
    private InterceptRelativeLayout dataParent;
    private InterceptRelativeLayout pageParent;
    // 模拟数据
    public static boolean isTestData = false;
    // 是否开启流量图
    public static boolean isFlowMapEnable = false;
    /**
     * Static, so the selection is shared by every MtaPopUtil instance.
     */
    private static List<IndexBean> mSelectIndexBeanList = new ArrayList<>();
    private static String mSelectDateString = "";

    public static boolean needOnResume = true;
    public static boolean needOnStop = true;
    // 是否显示setting页面
    public static boolean isSettingShow = false;
    public static boolean isJumping = false;

    public static PermissionBean sPermissionBean;

    private WeakReference<Activity> mWeakActivity;

    private WeakReference<Dialog> mWeakDialog;
    private WeakReference<DialogFragment> mWeakDialogFragment;
    private WeakReference<PopupWindow> mWeakPopupWindow;

    /**
     * Copy-on-write, so doTouch iterates a snapshot and concurrent adds or removes do not throw
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<TouchViewInfoBean> mFloatViewList = new CopyOnWriteArrayList<>();
    private BubbleListBean mBubbleListBean;

    private HashMap<String, BubbleListItemBean> mBubbleListMap = new HashMap<>();
    private String mStartDateString = "";
    private String mEndDateString = "";
    private String mOriPageId = "";
    private String mTrafficPageId = "";
    private String mOriSpm = "";
    private String mSelectDepartmentKey = "";

    private boolean mWaterBlock = false;
    private ImageView imgIcon;
    private ImageView imgSet;
    private ImageView imgAb;

    private View mDataIconView;

    private PopHandler mHandler;

    private HashMap<String, String> mExtMap = new HashMap<>();

    private boolean isWindowDecorView = false;

    private boolean mSkipMaterialPage = false;

    private void doTouch(int[] location) {
        if (!SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        if (!isFlowMapEnable) {
            return;
        }
        LogUtil.w("JDMA_MtaPopUtil", "doTouch");
        View touchView = null;
        // Starts at MAX_VALUE so the first hit always wins. The strict '<' keeps the earlier entry
        // on a tie of getSquare().
        int streamLevelTemp = Integer.MAX_VALUE;
        TouchViewInfoBean viewInfoBean = null;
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
            // A hidden parent ends the whole scan, not just this entry. Entries later in the list
            // are never hit-tested, and any candidate picked so far is kept.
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
            // location is {x, y}. getViewLocation() holds {{minX, maxX}, {minY, maxY}} with both
            // ends inclusive. Entries without a flow-map bean are never selected.
            if (location[0] >= touchViewInfoBean.getViewLocation()[0][0] && location[0] <= touchViewInfoBean.getViewLocation()[0][1]
                && location[1] >= touchViewInfoBean.getViewLocation()[1][0] && location[1] <= touchViewInfoBean.getViewLocation()[1][1]
                    && touchViewInfoBean.getFlowMapInterfaceBean() != null) {
                // These two view ids win at once over any smaller overlapping view, and stop the
                // scan.
                if (touchViewInfoBean.getViewId().contains("home-2-8-1")) {
                    touchView = touchViewInfoBean.getView();
                    viewInfoBean = touchViewInfoBean;
                    break;
                } else if (touchViewInfoBean.getViewId().contains("home-1-90")) {
                    touchView = touchViewInfoBean.getView();
                    viewInfoBean = touchViewInfoBean;
                    break;
                } else {
                    if (touchViewInfoBean.getSquare() < streamLevelTemp) {
                        touchView = touchViewInfoBean.getView();
                        streamLevelTemp = touchViewInfoBean.getSquare();
                        viewInfoBean = touchViewInfoBean;
                    }
                }
            }
        }
        // Every early exit clears isJumping so a failed tap does not leave it set.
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
        // These flags are set even when the fast-double-click check below suppresses the launch.
        needOnResume = false;
        needOnStop = false;
        mSkipMaterialPage = true;
        // 判断是否在快速点击
        if (!CommonUtil.isFastDoubleClick()) {
            String url;
            if (LogUtil.isDebug() || isTestData) {
                // The timestamp makes the flowkey differ on every tap.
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
            if (SwitchConfig.getInstance().isJdWebViewEnabled()) {
                statH5Activity(mTrafficPageId, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean,
                        viewInfoBean.getFlowMapInterfaceBean(), viewInfoBean.getViewId(), indexBeanList, url, "flowMapHalfModalBridge", mExtMap);
            } else {
                MaterialPositionH5Page.launch(mWeakActivity.get(), mTrafficPageId, mOriSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString,
                        mSelectDepartmentKey, sPermissionBean, viewInfoBean.getFlowMapInterfaceBean(), viewInfoBean.getViewId(),
                        indexBeanList, url, isAb, "flowMapHalfModalBridge", mExtMap);
            }

            try {
                DragonBean dragonBean = new DragonBean();
                dragonBean.event_id = "flowMap_click_time";
                dragonBean.page_id = mOriPageId;
                // The click time is kept in a static on DragonUtil, so it is shared by every
                // instance and overwritten by each tap.
                DragonUtil.clickTime = System.currentTimeMillis();
                dragonBean.cur_time = String.valueOf(DragonUtil.clickTime);
                dragonBean.h5_page_type = "data";
                DragonUtil.sendDragonData(dragonBean);
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }

            // On these pages the click also sets mWaterBlock and drops any pending message 17 on
            // the handler.
            if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
                mWaterBlock = true;
                if(mHandler != null) {
                    mHandler.removeMessages(17);
                }
                LogUtil.w("JDMA_MtaPopUtil", "MaterialPositionH5Page -true");
            } else {
                LogUtil.w("JDMA_MtaPopUtil", "MaterialPositionH5Page -false," + mOriPageId);
            }
            MtaUtil.sendClickBubble(mWeakActivity.get(), mOriPageId, viewInfoBean.getFlowMapInterfaceBean());
            MtaUtil.sendDoubleClickBubble(mWeakActivity.get(), mOriPageId, viewInfoBean.getFlowMapInterfaceBean());
        }
    }

    /**
     * Reports the end of a request paired with DragonUtil.requestStartTime. requestEndTime is
     * updated before the parse. If stringResult is not valid JSON, the exception skips the send
     * but the stored end time stays.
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
     * Adds the floating data icon at most once per instance. A non-null mDataIconView blocks every
     * later call, even when an earlier call attached nothing.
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
        // The icon is assigned before it is attached. A failed attach or the early return below
        // therefore still leaves this guard closed.
        if (mDataIconView != null) {
            LogUtil.e("JDMA_MtaPopUtil", "life cycle drawDataIconView mDataIconView null " + mOriPageId);
            return;
        }
        mMoveAnimator = new MoveAnimator();
        mDataIconView = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.jdma_window_setting_icon_layout, null);
        // -2 is WRAP_CONTENT for both width and height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // Inside a popup or dialog the icon sits flush in the bottom-end corner. On an activity it
        // is offset 10 px from the end and 120 dp from the bottom.
        if (mWeakPopupWindow != null || mWeakDialogFragment != null || mWeakDialog != null) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 10, CommonUtil.dp2px(mWeakActivity.get(), 120.0F));
        }
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        try {
            // Host precedence is popup window, dialog fragment, decor view (one page id or
            // isWindowDecorView), dialog, then the activity's content view. The first matching
            // reference wins even if its target has been collected.
            if (mWeakPopupWindow != null) {
                // On these pages the method returns after the icon is inflated but before any
                // lookups or listener are set. The icon is never shown for this instance.
                if (SwitchConfig.getInstance().getPopWindowGonePageIds().contains(mOriPageId)) {
                    return;
                }
                ((ViewGroup) mWeakPopupWindow.get().getContentView()).addView(mDataIconView, layoutParams);
            } else if (mWeakDialogFragment != null) {
                ((ViewGroup) mWeakDialogFragment.get().getDialog().getWindow().peekDecorView()).addView(mDataIconView, layoutParams);
            } else if ("JDservice_SecondStore".equals(mOriPageId) || isWindowDecorView) {
                // peekDecorView() can return null before the decor exists. getDecorView() creates
                // it in that case.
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
            // Only set when the attach succeeded. A failure leaves it unchanged, but the lookups
            // below still run on the detached view.
            isSettingShow = true;
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

        // These lookups assume the inflated layout holds all these ids. The setTag calls below
        // would throw on any missing one.
        mSwitchParent = (LinearLayout) mDataIconView.findViewById(R.id.switch_container);
        mSwitchDataText = (TextView) mDataIconView.findViewById(R.id.switch_data_text);
        imgIcon = mDataIconView.findViewById(R.id.img_data);
        imgSet = mDataIconView.findViewById(R.id.img_set);
        dataParent = mDataIconView.findViewById(R.id.data_pop_content);
        settingParent = mDataIconView.findViewById(R.id.setting_pop_content);
        middleParent = mDataIconView.findViewById(R.id.middle_pop_content);
        pageParent = mDataIconView.findViewById(R.id.setting_page_layout);
        imgAb = mDataIconView.findViewById(R.id.img_ab);
        mDataIconView.setTag(R.id.jdma_click_exception_id, "1");
        dataParent.setTag(R.id.jdma_click_exception_id, "1");
        middleParent.setTag(R.id.jdma_click_exception_id, "1");
        pageParent.setTag(R.id.jdma_click_exception_id, "1");
        settingParent.setTag(R.id.jdma_click_exception_id, "1");
        setSettingSkin();

        LogUtil.e("JDMA_MtaPopUtil", "life cycle drawDataIconView end " + mOriPageId);

        mDataIconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the start point and stops any snap-to-edge animation, so dragging does
                // not fight a running animation.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setOriginalTouchParams(v, event);
                    setViewGroupHeight(v);
                    if (mMoveAnimator != null) {
                        MoveAnimator.cancel(mMoveAnimator);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    updateViewPosition(v, event);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    clearPortraitY();
                    // A release counts as either a tap, which opens the pop panels, or the end of
                    // a drag, which snaps the icon to an edge.
                    if (isOnClickEvent()) {
                        // 弹窗处理
                        handleDataIconTouchUp((int) event.getRawX(), (int) event.getRawY(), dataParent, settingParent, middleParent, pageParent);
                    } else {
                        moveToEdge(v);
                    }

                }
                // Consumes every event, so views under the icon never receive these touches.
                return true;
            }
        });

    }

    /**
     * Animates a view toward (destinationX, destinationY) on the main thread.
     */
    public class MoveAnimator implements Runnable {

        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;
        private View view;

        public static void cancel(MoveAnimator moveAnimator) {
            moveAnimator.cancel();
        }

        private void cancel() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // Stops the animation once the view has left the window; nothing re-posts it after
            // that.
            if (view == null || view.getRootView() == null || view.getRootView().getParent() == null) {
                return;
            }
            // Progress runs from 0 to 1 over 400 ms and is capped at 1. At 100 ms it is 0.25, so
            // this frame covers a quarter of the gap that remains. Each frame recomputes the gap
            // from the view's current position, so the motion slows as it nears the target. At
            // progress 1 it covers the whole remaining gap and lands exactly.
            float progress = Math.min(1.0F, (System.currentTimeMillis() - startingTime) / 400.0F);
            float deltaX = (destinationX - view.getX()) * progress;
            float deltaY = (destinationY - view.getY()) * progress;
            move(view, deltaX, deltaY);
            // Re-posts itself on the main looper until the 400 ms have passed. cancel() removes
            // any pending post.
            if (progress < 1.0F) {
                handler.post(this);
            }
        }

        /**
         * A new start resets the clock and target but does not remove an earlier pending post, so
         * callers cancel first, as the ACTION_DOWN branch does.
         */
        public void start(View view, float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            this.view = view;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

    }

}
