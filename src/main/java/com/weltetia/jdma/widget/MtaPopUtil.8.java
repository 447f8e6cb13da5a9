package com.weltetia.jdma.widget;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;
import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.bubble.BubbleViewHelper;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.InterceptRelativeLayout;
import com.weltetia.jdma.widget.util.MtaUtil;
import com.weltetia.jdma.click.ClickStateManager;
import java.lang.ref.WeakReference;

@Keep
public class MtaPopUtil {
    private InterceptRelativeLayout settingParent;
    private InterceptRelativeLayout pageParent;
    private InterceptRelativeLayout middleParent;
    private View mWaterView;
    private View mDataIconView;
    /**
     * Static flags like this one are shared by every page instance; one page's lifecycle changes
     * them for all.
     */
    public static boolean isSettingShow = false;
    private float mSettingOriginalX;
    private float mSettingOriginalY;
    private float mSettingOriginalRawX;
    private float mSettingOriginalRawY;
    private int mSettingScreenWidth;
    private int mSettingScreenHeight;
    public static boolean isJumping = false;
    private boolean isScroll = false;
    private int mStatusBarHeight = 10;
    private boolean isNearestLeft = false;
    private boolean isDoubleTouch = false;
    public static boolean needOnResume = true;
    public static boolean needOnStop = true;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    private long mSettingLastTouchDownTime;
    public static PermissionBean sPermissionBean;
    private PopHandler mHandler;
    private String mOriPageId = "";
    private String mTrafficPageId = "";
    public static boolean isSellMode = false;
    public static boolean isTestData = false;
    public static boolean isDataOn = true;
    private boolean isCurrentPageVisible = true;
    public static boolean isFlowMapEnable = false;
    public static boolean recyclerPermission = false;
    private boolean isSimulateClick = false;
    private WeakReference<Activity> mWeakActivity;

    /**
     * Walks the view tree depth first, sending a click message and a draw message for every view,
     * then recursing into children. Does nothing unless both the remote stream-map switch and
     * isFlowMapEnable are on.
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

        if (view instanceof RecyclerView) {
            try {
                LogUtil.w("JDMA_MtaPopUtil", "traceView only RecyclerView");
                RecyclerView view2 = (RecyclerView) view;
                sendViewClickMessage(view2, clickable);
                sendDrawFloatMessage(view2, (FlowMapInterfaceBean) view2.getTag(R.id.jdma_flow_map_tag_id), clickable);
                if (view2.getAdapter() != null && view2.getLayoutManager() != null && view2.getAdapter().getItemCount() > 0) {
                    int[] range = BubbleViewHelper.getVisibleItemRange(view2.getLayoutManager());
                    // Only the layout manager's visible positions are walked, so items scrolled
                    // off screen get no message; findViewByPosition may still return null, which
                    // is skipped.
                    for (int i = range[0]; i <= range[1]; i++) {
                        // A per-item catch lets one failing child be skipped without stopping the
                        // rest of the visible range.
                        try {

                            LogUtil.w("JDMA_MtaPopUtil", "traceView RecyclerView item ");
                            View child = view2.getLayoutManager().findViewByPosition(i);
                            if (child != null) {
                                FlowMapInterfaceBean bean = (FlowMapInterfaceBean) child.getTag(R.id.jdma_flow_map_tag_id);
                                sendViewClickMessage(child, clickable);
                                // The tag is traced only when it records no position (-1) or this
                                // position; a tag holding another position came from a reused
                                // holder, so its overlay is cleared instead of drawn.
                                if (bean == null || bean.getViewHolderPos() == -1 || bean.getViewHolderPos() == i) {
                                    traceView(child, clickable, bSplashPage);
                                } else {
                                    LogUtil.w("JDMA_MtaPopUtil", "RecyclerView item null tag sendDrawFloatMessage3" + mOriPageId);
                                    if (mWeakActivity != null && mWeakActivity.get() != null) {
                                        // 清除蒙层
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            child.setForeground(null);
                                        }
                                        removeForegroundView(view2, clickable);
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
            LogUtil.w("JDMA_MtaPopUtil", "traceView only ViewGroup");
            ViewGroup viewGroup = (ViewGroup) view;
            sendViewClickMessage(viewGroup, clickable);
            sendDrawFloatMessage(viewGroup, (FlowMapInterfaceBean) view.getTag(R.id.jdma_flow_map_tag_id), clickable);
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                // On a splash page hidden children are walked too, since they may become visible
                // later; elsewhere only VISIBLE children are traced.
                if (bSplashPage) {
                    if (childAt != null)
                        traceView(childAt, clickable, bSplashPage);
                } else {
                    if (childAt != null && childAt.getVisibility() == View.VISIBLE) {
                        traceView(childAt, clickable, bSplashPage);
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
     * Same traversal as traceView, but only shuts down click messages and has no RecyclerView
     * branch, so items are reached as plain children.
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
                View childAt = viewGroup.getChildAt(i);
                if (bSplashPage) {
                    if (childAt != null)
                        trackViewOnlyClick(childAt, clickable, bSplashPage);
                } else {
                    if (childAt != null && childAt.getVisibility() == View.VISIBLE) {
                        trackViewOnlyClick(childAt, clickable, bSplashPage);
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
        // The view moves by the finger's raw delta from where the drag started: original X 100,
        // raw X 300 at down and 250 now gives 50. X is kept within [0, screen width].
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
        // Y is kept within [status bar height, screen height minus view height]. The upper bound
        // is applied last, so it wins when the view is too tall for both to hold.
        if (targetY < mStatusBarHeight) {
            targetY = mStatusBarHeight;
        }
        if (targetY > mSettingScreenHeight - v.getHeight()) {
            targetY = mSettingScreenHeight - v.getHeight();
        }
        v.setY(targetY);
    }

    /**
     * Rebuilds an id as "base#position#item#element", with empty or any-case "null" parts written
     * as "null". "a.b.c" becomes "a.b.c#null#item#name", so viewPosition is ignored here.
     * "a.b.c.7" with a real elementName drops the numeric fourth part: "a.b.c#pos#item#name".
     * Other four-part ids keep all parts and append. Any other part count returns oldId unchanged.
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
                // String.split drops trailing empty strings, so with four parts the last one is
                // never empty and substring(0, 1) has a character.
                boolean digitsOnly = TextUtils.isDigitsOnly(lastSection.substring(0, 1));
                if (digitsOnly) {
                    // After the normalisation above elementName is never empty, so this only tests
                    // for the literal "null".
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
        return isDataOn;
    }

    /**
     * 判断图标是否位于屏幕左半边
     */
    public boolean isNearestLeft(View iconView) {
        // Integer halving: a width of 1081 compares X against 540. The result is also cached in
        // the field.
        boolean isNearestLeft = iconView.getX() < mSettingScreenWidth / 2;
        this.isNearestLeft = isNearestLeft;
        return isNearestLeft;
    }

    public boolean isOnClickEvent() {
        // A press counts as a click only if it came less than 150 ms after the last touch down on
        // the setting icon.
        return (System.currentTimeMillis() - mSettingLastTouchDownTime) < 150;
    }

    /**
     * 标记页面生命周期
     */
    public void onResume() {
        LogUtil.e("JDMA_MtaPopUtil", "life cycle method onResume() " + mOriPageId);
        // Guards run in a fixed order and each one returns early. The permission data must hold a
        // pin, department, start and end date before anything is drawn.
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
        // A throttled repeat request stops here, except on the two video-feed pages, which resume
        // often and still redraw.
        if (CommonUtil.isFastRequest() && !"Live_VerticalVideo".equals(mOriPageId) && !"DiscoverPlat_rcmd2feeds".equals(mOriPageId)) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() isFastRequest return");
            return;
        }
        isCurrentPageVisible = true;
        isJumping = false;
        if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
            if (mHandler != null) {
                LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() 触发一秒拦截事件");
                if (mHandler != null) {
                    // These four pages get a delayed message 17 one second after resume.
                    mHandler.sendEmptyMessageDelayed(17, 1000L);
                }
            }
        }
        if (mHandler != null) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() UPDATE_VIEW");
            // Removing first leaves at most one pending message 20 however often resume fires.
            mHandler.removeMessages(20);
            mHandler.sendEmptyMessage(20);
        }
        // Sell mode always forces a full redraw on resume.
        if (isSellMode) {
            needOnResume = true;
        }
        // Without needOnResume only these four pages go on to rebuild the watermark, icon and
        // permission state.
        if (!needOnResume && !"Shopcart_Main".equals(mOriPageId)
                && !"MyJD_Main".equals(mOriPageId) && !"MessageCenterNew_Home".equals(mOriPageId)
                && !"Productdetail_Comment".equals(mOriPageId)) {
            return;
        }
        LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() needOnResume " + needOnResume + " " + mOriPageId);
        initPermission();
        addWaterMarker();
        drawDataIconView();
        MtaUtil.sendFlowMapExp(mWeakActivity.get(), mOriPageId);
        if (LogUtil.isDebug()) {
            LogUtil.w("JDMA_MtaPopUtil", "life cycle onResume() requestBubbleList() before " + System.currentTimeMillis());
        }
        if (MtaPopUtil.isDataOn) {
            // Bubbles are requested 500 ms later on the main thread, after the watermark and icon
            // were added above.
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
       if(!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable){
            return;
       }
        try {
            LogUtil.i("JDMA_MtaPopUtil", "before onScrollStateChanged onScrollChanged");
            if (!isFlowMapEnable || !SwitchConfig.getInstance().isStreamMapEnabled()) {
                LogUtil.i("JDMA_MtaPopUtil", "onScrollStateChanged,isFlowMapEnable:" + isFlowMapEnable + ",SwitchQueryManager:" + SwitchConfig.getInstance().isStreamMapEnabled());
                return;
            }
            // Only these three pages react to scroll state; pending messages 18 and 19 are dropped
            // on any state change.
            if (!"Productdetail_MainPage".equals(mOriPageId) && !"Search_Activity".equals(mOriPageId) && !"Search_ProductList".equals(mOriPageId)) {
                return;
            }
            LogUtil.i("JDMA_MtaPopUtil", "after onScrollStateChanged onScrollChanged");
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
                    // isScroll is set only when scrolling settles to idle; dragging and settling
                    // change nothing.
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
        // Unlike onResume, the page permission is checked before the enable switches.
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
        if (needOnStop) {
            try {
                /**
                 * 移除 position 监听
                 */
                isCurrentPageVisible = false;
                // Listeners are removed while the watermark is still attached. A detached view
                // returns a different observer, so removing them after removeView would miss the
                // window's listeners.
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
                    // The reference is dropped so a later resume builds a fresh watermark.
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
                    // The setting panel flag is static and shared by all pages, so it is reset
                    // together with the icon.
                    isSettingShow = false;
                    LogUtil.w("JDMA_MtaPopUtil", "life cycle remove mDataIconView " + mTrafficPageId);
                }
                LogUtil.w("JDMA_MtaPopUtil", "life cycle startTrace onStop needOnStop " + mTrafficPageId);
                if (mHandler != null) {
                    mHandler.removeMessages(20);
                    mHandler.removeMessages(18);
                    mHandler.removeMessages(19);
                }
                // Posted so the trace clearing runs after the views above have been removed from
                // this frame.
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
                // Clicks are turned back on only after 100 ms, once the posted trace clearing has
                // had a chance to run.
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


}
