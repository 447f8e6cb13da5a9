package com.weltetia.jdma.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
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
import com.weltetia.jdma.widget.util.MtaUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class MtaPopUtil {

    //透传参数
    private static List<IndexBean> mSelectIndexBeanList = new ArrayList<>();
    /**
     * Selection state is static and shared by every instance, unlike the date range and page ids
     * below.
     */
    private static String mSelectDateString = "";
    public static PermissionBean sPermissionBean;
    /**
     * CopyOnWriteArrayList lets the loops iterate a snapshot while the list is changed elsewhere,
     * without ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<TouchViewInfoBean> mFloatViewList = new CopyOnWriteArrayList<>();
    public static boolean needOnResume = true;
    public static boolean needOnStop = true;
    private View mDecorView;
    private PopHandler mHandler;
    private BubbleListBean mBubbleListBean;
    private HashMap<String, BubbleListItemBean> mBubbleListMap = new HashMap<>();

    private String mStartDateString = "";
    private String mEndDateString = "";
    private String mOriPageId = "";//自有页面id
    private String mTrafficPageId = "";//流量页面id
    private String mOriSpm = "";
    private String mSelectDepartmentKey = "";
    private boolean mWaterBlock = false;
    public static boolean isFlowMapEnable = false;
    public static boolean isSellMode = false;
    public static boolean isTestData = false;
    private HashMap<String, String> mExtMap = new HashMap<>();
    private boolean isDoubleTouch = false;
    private boolean isSimulateClick = false;
    private WeakReference<Activity> mWeakActivity;

    /**
     * 获取当前点击view id
     *
     * @param touchPos 点击坐标
     */
    private String getTouchViewId(int[] touchPos) {
        // The result is "" when the feature is off, nothing is hit, or a focus-pic touch is out of
        // band. It is the view id when the view is hit outside its bubble. It is "0" once the
        // bubble is clicked, even if later steps throw.
        String resultViewId_ab = "";

        // Both the remote switch and the static flag must be on, otherwise no view is scanned.
        if (!SwitchConfig.getInstance().isStreamMapEnabled() || !isFlowMapEnable) {
            return resultViewId_ab;
        }

        //判断首页气泡重叠偏移量
        int newOffset = 0;
        // One try covers the whole pre-pass. On an exception, newOffset keeps whatever value it
        // had reached.
        try {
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
        boolean hasProduct = false;
        for (TouchViewInfoBean viewInfoBean : mFloatViewList) {
            if (viewInfoBean != null) {
                // Each entry has its own try, so an exception such as a null event id skips only
                // that entry.
                try {
                    if (viewInfoBean.getViewLocation() == null || viewInfoBean.getView() == null || viewInfoBean.getView().getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    //如果父亲View不可见，那么打印过滤解释语
                    if (viewInfoBean.getView().getParent() != null && viewInfoBean.getView().getParent() instanceof ViewGroup
                            && ((ViewGroup) viewInfoBean.getView().getParent()).getVisibility() != View.VISIBLE) {
                        // A hidden parent ends the whole scan, not just this entry, so views later
                        // in the list are never tested.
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
                            // A hidden floor parent view also ends the whole scan.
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
                        // Focus-pic views only count touches whose x lies in [half width +
                        // newOffset, width + newOffset].
                        if (touchX < CommonUtil.getScreenWidth(mWeakActivity.get()) / 2 + newOffset || touchX > CommonUtil.getScreenWidth(mWeakActivity.get()) + newOffset) {
                            continue;
                        }
                    }

                    // The hit test is inclusive on every edge. viewLocation holds {left, right} in
                    // row 0 and {top, bottom} in row 1.
                    if (touchX >= viewLocation[0][0] && touchX <= viewLocation[0][1] && touchY >= viewLocation[1][0] && touchY <= viewLocation[1][1]) {
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch if");
                    } else {
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch else");
                        continue;
                    }
                    // Views without a flow-map bean are never chosen, so a selected
                    // touchViewInfoBean always has one. requestSellClick and the launches below
                    // rely on that.
                    if (viewInfoBean.getFlowMapInterfaceBean() != null) {
                        LogUtil.w("JDMA_MtaPopUtil", "doTouch if viewInfoBean.getFlowMapInterfaceBean() != null");

                        // Event ids on the priority list take the view at once and end the scan,
                        // so they win over any smaller view later in the list.
                        if (SwitchConfig.getInstance().getClickPriorityIds().contains(viewInfoBean.getFlowMapInterfaceBean().getEventId())) {
                            touchViewInfoBean = viewInfoBean;
                            break;
                        } else if ("MessageCenterNew_Home".equals(mOriPageId) && viewInfoBean.getFlowMapInterfaceBean().getEventId().contains("AddtoCartExpo")) {
                            touchViewInfoBean = viewInfoBean;
                            LogUtil.w("JDMA_MtaPopUtil", "getTouchViewId AddtoCartExpo");
                            break;
                        } else if ("MessageCenterNew_Home".equals(mOriPageId) && (viewInfoBean.getFlowMapInterfaceBean().getEventId().contains("ProductidExpo") || viewInfoBean.getFlowMapInterfaceBean().getEventId().contains("AggregationExpo"))) {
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

                    // Otherwise the hit with the smallest area wins, so a nested view beats its
                    // container. On equal area the earlier entry stays. Once a product hit has
                    // been seen this rule is skipped, so plain hits can no longer replace it.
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

        // A hit view without a bubble rectangle is ignored and "" is returned.
        if (touchViewInfoBean != null && touchViewInfoBean.getPopLocation() != null) {
            try {
                //获取view id
                String temp_viewId = touchViewInfoBean.getViewId();
                // 之后出错时返回view id
                resultViewId_ab = temp_viewId;

                int touchX = touchPos[0];
                int touchY = touchPos[1];

                // popLocation is relative to the view's left and top. A view at (100, 400) with
                // pop {{10, 60}, {5, 35}} gives a bubble at x 110..160, y 405..435.
                int[][] viewLocation = touchViewInfoBean.getViewLocation();//view区域位置

                //坐标映射，获取气泡在windows中的坐标位置
                int leftX = viewLocation[0][0] + touchViewInfoBean.getPopLocation()[0][0];
                int rightX = viewLocation[0][0] + touchViewInfoBean.getPopLocation()[0][1];
                int leftY = viewLocation[1][0] + touchViewInfoBean.getPopLocation()[1][0];
                int rightY = viewLocation[1][0] + touchViewInfoBean.getPopLocation()[1][1];


                // Outside the focus-pic band the result is "", not the view id.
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
                    // A touch on the view but off its bubble returns the view id.
                    return temp_viewId;
                }
                // 之后出错时返回"0"
                resultViewId_ab = "0";

                isDoubleTouch = false;
                isSimulateClick = false;

                // These shared static flags are cleared before the page is launched. They are
                // cleared even when the double-click guard drops the click.
                needOnResume = false;
                needOnStop = false;

                //气泡点击时，产生虚假点击，进行vclick行为
                trackViewOnlyClick(mDecorView, true, false);

                //防双击
                if (!CommonUtil.isFastDoubleClick()) {

                    List<IndexBean> indexBeanList = null;
                    if (mBubbleListBean != null) {
                        indexBeanList = mBubbleListBean.getIndexBeanList();
                    }

                    // The timestamp makes each URL distinct. Debug builds or isTestData use the
                    // beta host.
                    String url = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
                    if (LogUtil.isDebug() || isTestData) {
                        url = "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis();
                    }

                    // isAB stays "" when the view has no bubble entry. Only the
                    // MaterialPositionH5Page launch uses it.
                    String isAB = "";
                    if (mBubbleListMap != null && mBubbleListMap.get(touchViewInfoBean.getViewId()) != null) {
                        isAB = mBubbleListMap.get(touchViewInfoBean.getViewId()).getIsAB();
                    }
                    // The web-view switch takes precedence over sell mode, which sends only the
                    // spm.
                    if (SwitchConfig.getInstance().isJdWebViewEnabled()) {
                        statH5Activity(mTrafficPageId, mSelectIndexBeanList, mStartDateString, mEndDateString
                                , mSelectDateString, mSelectDepartmentKey, sPermissionBean, touchViewInfoBean.getFlowMapInterfaceBean()
                                , touchViewInfoBean.getViewId(), indexBeanList, url, "flowMapHalfModalBridge", mExtMap);
                    } else if (isSellMode) {
                        requestSellClick(touchViewInfoBean.getFlowMapInterfaceBean().getSpm());
                    } else {
                        MaterialPositionH5Page.launch(mWeakActivity.get(), mTrafficPageId, mOriSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString
                                , mSelectDepartmentKey, sPermissionBean, touchViewInfoBean.getFlowMapInterfaceBean()
                                , touchViewInfoBean.getViewId(), indexBeanList, url, isAB
                                , "flowMapHalfModalBridge", mExtMap);
                    }

                    // This has its own try, so a reporting failure does not stop sendClickBubble
                    // below.
                    try {
                        //每次点击气泡都上报dragon
                        DragonBean mBean = new DragonBean();
                        mBean.event_id = "flowMap_click_time";
                        mBean.page_id = mOriPageId;
                        // DragonUtil.clickTime is static, so this click time is visible to other
                        // code that reads it.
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

                    // On these pages the bubble click also sets mWaterBlock and drops any pending
                    // message 17.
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
                return "0";
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        } else {
            LogUtil.w("JDMA_MtaPopUtil", "getTouchViewInfo location else");
        }
        return resultViewId_ab;
    }

}
