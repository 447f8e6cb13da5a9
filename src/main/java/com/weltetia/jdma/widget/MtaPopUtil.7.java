package com.weltetia.jdma.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.DialogFragment;
import com.weltetia.jdma.R;
import com.weltetia.jdma.trace.ClickStateManager;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.bean.widget.bubble.TouchViewInfoBean;
import com.weltetia.jdma.bubble.BubbleViewHelper;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.InterceptRelativeLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps this class from being removed or renamed by code shrinking.
 */
@Keep
public class MtaPopUtil {
    /**
     * Message codes for the delayed single tap and the immediate double tap.
     */
    private static final int NORMAL_VIEW_TOUCH_MSG = 0x12;
    private static final int DOUBLE_VIEW_TOUCH_MSG = 0x13;

    private static String mSelectDateString = "";
    private static List<IndexBean> mSelectIndexBeanList = new ArrayList<>();
    /**
     * 是否处于正在跳转中
     */
    public static boolean isJumping = false;
    /**
     * 浮动View的集合，增删改查的时候注意"线程安全"问题
     */
    private final CopyOnWriteArrayList<TouchViewInfoBean> mFloatViewList = new CopyOnWriteArrayList<>();
    private View mDecorView;
    private PopHandler mHandler;
    /**
     * 气泡横幅静态数据
     */
    private BubbleListBean mBubbleListBean;
    /**
     * 初始页面Id
     */
    private String mOriPageId = "";
    /**
     * 热区展示的pageId
     */
    private String mTrafficPageId = "";
    /**
     * 是否处于滚动状态中
     */
    private boolean isScroll = false;
    private View mWaterView;
    private ImageView imgIcon;
    private boolean mWaterBlock = false;
    public static boolean isSellMode;
    /**
     * simulateClick reads 1 and 2 as dialog gravity modes.
     */
    private int mDialogGravity = 1;
    private ImageView imgSet;
    private ImageView imgAb;
    private TextView mSwitchDataText;
    private InterceptRelativeLayout settingParent;
    /**
     * 是否处于上线上屏状态
     */
    public static boolean isDataOn = true;
    private boolean isDoubleTouch = false;
    private boolean isSimulateClick = false;
    /**
     * 控制view的全链路流程--Activity
     */
    private WeakReference<Activity> mWeakActivity;
    /**
     * 控制view的全链路流程--Dialog
     */
    private WeakReference<Dialog> mWeakDialog;
    /**
     * 控制view的全链路流程--DialogFragment
     */
    private WeakReference<DialogFragment> mWeakDialogFragment;
    public static boolean isFlowMapEnable;
    /**
     * 控制view的全链路流程--PopupWindow
     */
    private WeakReference<PopupWindow> mWeakPopupWindow;
    private InterceptRelativeLayout pageParent;
    private InterceptRelativeLayout middleParent;
    /**
     * 浮标
     */
    private View mDataIconView;
    /**
     * 数据是否权限
     */
    public static boolean recyclerPermission = false;

    public static void setSelectDateString(String selectDateString) {
        mSelectDateString = selectDateString;
    }

    /**
     * Keeps the caller's list itself rather than a copy. The list is static and shared by every
     * instance.
     */
    public static void setSelectIndexBeanList(List<IndexBean> selectIndexBeanList) {
        mSelectIndexBeanList = selectIndexBeanList;
    }

    /**
     * 设置浮动窗口的View资源,依据isDataOn判断
     */
    private void setSettingSkin() {
        // The whole skin change applies only when the stream map switch and isFlowMapEnable are
        // both on.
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
                    // On data-on these layers appear only when their switch is enabled. The off
                    // branch hides them regardless of the switches.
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
                    // When mBubbleListBean is null the AB icon keeps its previous visibility.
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
                // Runs after both branches, so sell mode hides the overlays even when isDataOn has
                // just made them visible. Keep it last.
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

    private void setWaterViewTouchListener(View waterView) {
        if (SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable) {
            waterView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.w("JDMA_MtaPopUtil", "setWaterViewTouchListener");
                    LogUtil.w("JDMA_MtaPopUtil", "setWaterViewTouchListener isDataOn: " + isDataOn + " isSimulateClick: " + isSimulateClick + " isJumping: " + isJumping + " mWaterBlock: " + mWaterBlock + " isDoubleTouch: " + isDoubleTouch);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (recyclerPermission) {
                            recyclerPermission();
                        } else {
                            if (!isSimulateClick && !isJumping && !mWaterBlock) {
                                //上屏
                                if (isDataOn) {
                                    // Downs on the data icon are left alone so the icon gets its
                                    // own touches.
                                    if (BubbleViewHelper.isPointInView(mDataIconView, (int) event.getRawX(), (int) event.getRawY())) {
                                        return false;
                                    } else {
                                        // The first down only queues a single-tap message 300 ms
                                        // later and sets isDoubleTouch. A down that arrives while
                                        // isDoubleTouch is true takes the double-tap branch.
                                        if (!isDoubleTouch) {
                                            //单击事件延时发送,延时内再次按下则按双击处理
                                            LogUtil.i("JDMA_MtaPopUtil", "setWaterViewTouchListener NORMAL_VIEW_TOUCH_MSG " + System.currentTimeMillis());
                                            Message newMsg = new Message();
                                            newMsg.obj = new int[]{(int) event.getRawX(), (int) event.getRawY()};
                                            newMsg.what = NORMAL_VIEW_TOUCH_MSG;
                                            // Both codes are removed first so at most one tap
                                            // message is ever pending.
                                            mHandler.removeMessages(NORMAL_VIEW_TOUCH_MSG);
                                            mHandler.removeMessages(DOUBLE_VIEW_TOUCH_MSG);
                                            mHandler.sendMessageDelayed(newMsg, 300);
                                            isDoubleTouch = true;
                                        } else {
                                            LogUtil.i("JDMA_MtaPopUtil", "setWaterViewTouchListener DOUBLE_VIEW_TOUCH_MSG " + System.currentTimeMillis());
                                            // Outside sell mode a double tap sets isJumping, and
                                            // the check above then ignores further downs while it
                                            // stays true.
                                            isJumping = !isSellMode;
                                            Message newMsg = new Message();
                                            newMsg.obj = new int[]{(int) event.getRawX(), (int) event.getRawY()};
                                            newMsg.what = DOUBLE_VIEW_TOUCH_MSG;
                                            mHandler.removeMessages(NORMAL_VIEW_TOUCH_MSG);
                                            mHandler.removeMessages(DOUBLE_VIEW_TOUCH_MSG);
                                            // The double tap is sent at once, replacing the
                                            // pending single tap that was just removed.
                                            mHandler.sendMessage(newMsg);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Every path returns false, so the touch is never consumed here and still
                    // reaches the view's other handlers.
                    return false;
                }
            });
        }
    }


    /***
     * 功能: 显示所选日期和指标的提示
     */
    private void showIndexToast() {
        // Shows nothing once the activity is gone, and never in sell mode.
        if (mWeakActivity != null && mWeakActivity.get() != null) {
            if (!isSellMode) {
                BubbleViewHelper.showDataToast(mWeakActivity.get(), mSelectDateString, mSelectIndexBeanList);
            }
        }
    }


    //  关闭view的点击或恢复之前关闭的可点击状态
    private void shutDownClickMessage(View waterView, boolean shutDownClick) {
        if (SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable) {
            if (waterView == null) {
                return;
            }
            if (mWeakActivity == null || mWeakActivity.get() == null) {
                return;
            }
            if (shutDownClick) {
                LogUtil.i("JDMA_MtaPopUtil", "shutDownClickMessage shutDownClick1 " + shutDownClick);
                // Marks only views this method disabled, and skips views whose click exception tag
                // is "1". Restoring then leaves views that were never clickable untouched.
                if (waterView.isClickable() && !"1".equals(waterView.getTag(R.id.jdma_click_exception_id))) {
                    waterView.setTag(R.id.jdma_view_clickable, 1);
                    waterView.setClickable(false);
                    waterView.setLongClickable(false);
                }
            } else {
                LogUtil.i("JDMA_MtaPopUtil", "shutDownClickMessage shutDownClick2 " + shutDownClick);
                // The tag is stored as Integer 1, so it is compared through String.valueOf. The
                // tag is not cleared here, so each restore re-enables the view again.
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
        if (SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable) {
            LogUtil.i("JDMA_MtaPopUtil", "simulateClick");
            try {
                if (mWeakDialogFragment != null) {
                    // A DialogFragment is handled before a plain Dialog. Its y loses the status
                    // bar plus the screen height not covered by the dialog decor view.
                    y = y - getStatusBarHeight(mWeakActivity.get()) - (CommonUtil.getScreenHeight(mWeakDialogFragment.get().getDialog().getContext()) -
                            mWeakDialogFragment.get().getDialog().getWindow().getDecorView().getHeight());
                } else {
                    if (mWeakDialog != null && mWeakDialog.get() != null && mWeakDialog.get().getContext() != null && mWeakDialog.get().getWindow() != null && mWeakDialog.get().getWindow().getDecorView() != null) {
                        if (LogUtil.isDebug()) {
                            LogUtil.i("JDMA_MtaPopUtil", "simulateClick-dialog-click-befor:" + "x:" + x + ",y:" + y);
                        }
                        // For this page id the coordinates are only logged and passed through
                        // unchanged.
                        if ("CommentEditPageNew".equals(mOriPageId)) {
                            if (LogUtil.isDebug()) {
                                LogUtil.i("JDMA_MtaPopUtil", "simulateClick-dialog2:" + "x:" + x + ",y:" + y + ",screenHeight:" + CommonUtil.getScreenHeight(mWeakDialog.get().getContext()) + ",dialogHeight:" + mWeakDialog.get().getWindow().getDecorView().getHeight());
                            }
                        } else {
                            int screenHeight = CommonUtil.getScreenHeight(mWeakDialog.get().getContext());
                            int dialogHeight = mWeakDialog.get().getWindow().getWindowManager().getDefaultDisplay().getHeight();
                            int DialogGravityWithOutStatusBarHeight = screenHeight - dialogHeight;
                            LogUtil.i("JDMA_MtaPopUtil", "simulateClick-dialog0:" + "screenHeight:" + screenHeight + ",dialogHeight:" + dialogHeight + ",statusbarHeight:" + getStatusBarHeight(mWeakActivity.get()));
                            // Precedence matters here: only the status bar height is halved. If
                            // the screen height equals the display height, the whole status bar is
                            // subtracted. Otherwise the gap minus half the status bar is
                            // subtracted. Example: screen 2400, display 2300, status bar 80 gives
                            // a gap of 100, so y is reduced by 100 - 40 = 60.
                            y = y - (DialogGravityWithOutStatusBarHeight == 0 ? getStatusBarHeight(mWeakActivity.get()) : (DialogGravityWithOutStatusBarHeight - getStatusBarHeight(mWeakActivity.get()) / 2f));
                            // Gravity 1 removes the whole gap between display height and dialog
                            // decor height, and gravity 2 removes half of it. Example: display
                            // 2300, decor 1000 gives 1300 for gravity 1 and 650 for gravity 2. Any
                            // other value applies no vertical gravity correction.
                            if (mDialogGravity == 1) {
                                y = y - (dialogHeight - mWeakDialog.get().getWindow().getDecorView().getHeight());
                            } else if (mDialogGravity == 2) {
                                y = y - (dialogHeight - mWeakDialog.get().getWindow().getDecorView().getHeight()) / 2f;
                            }
                            // Shifts x by half the horizontal margin around the dialog. Example:
                            // screen width 1080, decor width 900 gives x - 90.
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
                final MotionEvent motionEventDown = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, x, y, 0);
                // For a PopupWindow, only this down event gets y made relative to the content
                // view's top on screen. x is passed unchanged.
                if (mWeakPopupWindow != null) {
                    int[] locations = new int[2];
                    //获取在屏幕上的绝对坐标
                    mWeakPopupWindow.get().getContentView().getLocationOnScreen(locations);
                    int y0 = locations[1];
                    float y1 = y - y0;
                    final MotionEvent motionEventDown1 = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, x, y1, 0);
                    mWeakPopupWindow.get().getContentView().dispatchTouchEvent(motionEventDown1);
                } else if (mWeakDialogFragment != null) {
                    mWeakDialogFragment.get().getDialog().dispatchTouchEvent(motionEventDown);
                } else if (mWeakDialog != null && mWeakDialog.get() != null) {
                    mWeakDialog.get().dispatchTouchEvent(motionEventDown);
                } else {
                    mWeakActivity.get().dispatchTouchEvent(motionEventDown);
                }
                final MotionEvent motionEventDown1 = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP, x, y, 0);
                if (mWeakPopupWindow != null) {
                    mWeakPopupWindow.get().getContentView().dispatchTouchEvent(motionEventDown1);
                } else if (mWeakDialogFragment != null) {
                    mWeakDialogFragment.get().getDialog().dispatchTouchEvent(motionEventDown1);
                } else if (mWeakDialog != null && mWeakDialog.get() != null) {
                    mWeakDialog.get().dispatchTouchEvent(motionEventDown1);
                } else {
                    mWeakActivity.get().dispatchTouchEvent(motionEventDown1);
                }
                // Events are recycled after dispatch and must not be used afterwards.
                motionEventDown.recycle();
                motionEventDown1.recycle();
                // After the simulated tap, the decor view is traced for clicks only.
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
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        LogUtil.e("JDMA_MtaPopUtil", "private void startTrace " + mTrafficPageId);
        if (SwitchConfig.getInstance().isStreamMapEnabled() && isFlowMapEnable) {
            if (mWeakActivity.get().getWindow() == null) {
                return;
            }
            LogUtil.e("JDMA_MtaPopUtil", "private void startTrace get window");
            // The list is cleared before the trace is posted, so the traced views are rebuilt from
            // empty.
            if (mFloatViewList != null) {
                mFloatViewList.clear();
            }
            isScroll = false;
            // Posting to the main looper runs traceView on the UI thread whatever thread calls
            // startTrace.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("JDMA_MtaPopUtil", "private void startTrace run dataOn:" + isDataOn);
                    // Without data permission the trace always runs view-only with data off,
                    // ignoring the caller's flags.
                    if (recyclerPermission) {
                        traceView(mDecorView, false, true);
                        ClickStateManager.getInstance().setDataOff(true);
                        ClickStateManager.getInstance().setClickTrace(false);
                    } else {
                        traceView(mDecorView, clickTrace, onlyViewTrace);
                        ClickStateManager.getInstance().setDataOff(!isDataOn);
                        ClickStateManager.getInstance().setClickTrace(clickTrace);
                    }
                }
            });
        }
    }


    private void statH5Activity(String currentPageId, List<IndexBean> selectIndexBeanList, String startDate, String endDate,
                                String selectedDate, String selectedDepartment, PermissionBean permissionBean, FlowMapInterfaceBean flowMapInterfaceBean,
                                String finallyViewId, List<IndexBean> supportIndexBeans, String outUrl, String jsMethod, HashMap<String, String> jdmaExtData) {
        try {
            Intent intent = new Intent();
            // The target activity is resolved by class name at run time. A missing class ends in
            // the catch below instead of crashing.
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
            // Flow-map extras are added only when the bean is present. Its non-string values are
            // sent as strings.
            if (flowMapInterfaceBean != null) {
                intent.putExtra("finally_view_id", finallyViewId);
                intent.putExtra("bean_page_id", flowMapInterfaceBean.getPageId());
                intent.putExtra("floor_id", flowMapInterfaceBean.getFloorId());
                intent.putExtra("ext_floor_id", flowMapInterfaceBean.getExtFloorId());
                intent.putExtra("position_id", flowMapInterfaceBean.getPositionId());
                intent.putExtra("material_id", flowMapInterfaceBean.getMaterialId());
                intent.putExtra("material_name", flowMapInterfaceBean.getMaterialName());
                // "" + turns the value into text, so the receiver must read these extras as
                // strings.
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

}
