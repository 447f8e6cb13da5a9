package com.weltetia.jdma.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import com.weltetia.jdma.bean.widget.BitMapBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListItemBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.common.utils.DragonUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SdkState;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.DragonBean;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.bubble.ForwardingDrawable;
import com.weltetia.jdma.bubble.BubbleViewHelper;
import com.weltetia.jdma.widget.util.MtaUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class MtaPopUtil {
    /**
     * 标记是否展示气泡
     */
    public static boolean isFlowMapEnable = false;

    /**
     * When true, drawView draws bubbles for keys without bubble data, except for spm-mode views
     * whose spm is empty.
     */
    public static boolean isTestData = false;

    /**
     * 日历选中时间
     */
    private static String mSelectDateString = "";

    /**
     * 选中的index
     */
    private static List<IndexBean> mSelectIndexBeanList = new ArrayList<>();

    /**
     * 气泡数据集合
     */
    private static HashMap<String, BubbleListItemBean> mTNBubbleListMap = new HashMap<>();

    //选中的部门
    private static String mStaticSelectDepartmentKey = "";
    //选中的部门类型
    private static String mStaticSelectDepartmentType = "";


    /**
     * Read only in spm mode: sell mode keys by spm plus bizType and ignores the new spm rule
     * switch.
     */
    public static boolean isSellMode = false;
    public static boolean isSpmMode = false;


    /**
     * 依附绘制的Activity
     */
    private WeakReference<Activity> mWeakActivity;

    /**
     * 存储绘制View中带气泡的tn集合 key
     */
    private HashMap<String, BubbleListItemBean> mBubbleListMap = new HashMap<>();


    //页面原本的id
    private String mOriPageId = "";
    //页面页面的id
    private String mTrafficPageId = "";


    /**
     * 生成的气泡Bitmap
     */
    private ConcurrentHashMap<String, BitMapBean> mBitMapMap = new ConcurrentHashMap<>();


    /**
     * 依附绘制最新的数据
     *
     * @param locationItemRef      控件
     * @param flowMapInterfaceBean 控件的位置数据
     */
    private void drawFloatView(final View locationItemRef, FlowMapInterfaceBean flowMapInterfaceBean) {
        LogUtil.w("JDMA_MtaPopUtil", "drawFloatView");
        // Every drawing entry point checks both the remote switch and the local flag, so turning
        // off either one stops drawing.
        if (!SwitchConfig.getInstance().isStreamMapEnabled()) {
            return;
        }
        if (!isFlowMapEnable) {
            return;
        }
        if (locationItemRef == null) {
            return;
        }
        // The activity is held weakly; once it has been collected, nothing is drawn.
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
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
                            // "#" + bizType is appended only when bizType is present, so a missing
                            // bizType leaves the plain spm as the key.
                            floorId = spm + "#" + bizType;
                        } else {
                            floorId = spm;
                        }
                    } else {
                        //其他平台
                        if (SwitchConfig.getInstance().isSpmNewRuleEnable()) {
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

                        // The priority list is matched against the raw floorId before anything is
                        // appended. With "F1" listed, extFloorId "E2" and positionId "P3", this
                        // yields "F1*E2*P3", and the position id wins over a material name.
                        floorId += "*" + positionId;
                    } else if (!TextUtils.isEmpty(materialName)) {
                        //其次取素材id
                        if (!TextUtils.isEmpty(extFloorId)) {
                            //如果扩展floorID存在则拼接在floorId后面
                            floorId += "*" + extFloorId;
                        }

                        // Reached when floorId is not prioritized or positionId is empty; a
                        // material name then takes precedence over positionId.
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
                    // A blacklisted page drops its event id, so its keys are built from the floor
                    // part alone.
                    eventId = "";
                }

                if (!TextUtils.isEmpty(eventId) && SwitchConfig.getInstance().getFlowMapIgnoreEventIds() != null &&
                        SwitchConfig.getInstance().getFlowMapIgnoreEventIds().contains(eventId)) {
                    // Ignored event ids are dropped the same way as blacklisted pages.
                    eventId = "";
                }
                //spm模式下不拼接eventId
                if (!isSpmMode) {
                    // Outside spm mode the key becomes eventId + "#" + floorId, e.g.
                    // "ev#F1*E2*P3", or "#F1*E2*P3" once the event id was cleared. It always
                    // contains "#", so the empty check below can only fire in spm mode.
                    floorId = eventId + "#" + floorId;
                }

                LogUtil.w("JDMA_MtaPopUtil", "drawFloatView id: " + floorId);
                if (TextUtils.isEmpty(floorId)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (flowMapInterfaceBean.isDrawBubble()) {
                            // An empty key has nothing to match, so a bubble drawn earlier is
                            // cleared. Only views that draw bubbles have their foreground touched.
                            locationItemRef.setForeground(null);
                        }
                    }

                } else {
                    //刷新彩蛋
                    drawView(locationItemRef, floorId, flowMapInterfaceBean);
                }
            } catch (Exception e) {
                // A failure while building the key is logged only in debug mode, and nothing is
                // drawn for this view.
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
            // Without test data a key needs an entry in mBubbleListMap; with isTestData set, any
            // key is drawn.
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
                    // In test spm mode a view without spm gets no bubble and is not added to the
                    // view list.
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
                if (flowMapInterfaceBean.isDrawBubble()) {
                    // Bitmaps are cached per key in mBitMapMap and reused across redraws.
                    if (mBitMapMap.get(tn) == null || mBitMapMap.get(tn).getBitmap() == null) {
                        //(1.默认情况)气泡bitmap为空
                        LogUtil.w("JDMA_MtaPopUtil", "drawView new Bitmap 0");
                        BitMapBean bitMapBean = BubbleViewHelper.createBitMapBean(mWeakActivity.get(), viewRef, tn, mOriPageId, flowMapInterfaceBean, mBubbleListMap, false, mSelectIndexBeanList);
                        Bitmap bitmap = bitMapBean.getBitmap();
                        popLocation = bitMapBean.getPopLocation();
                        if (bitmap != null) {
                            // Only a non-null bitmap is cached, so a failed creation is retried on
                            // the next draw.
                            mBitMapMap.put(tn, bitMapBean);
                        }
                    } else {
                        //(2.更新情况)气泡bitmap不为空,新旧的bitmap宽高相差过大
                        if (mBitMapMap.get(tn).getBitmap() != null) {
                            int bitmapWidth = mBitMapMap.get(tn).getBitmap().getWidth();
                            int bitmapHeight = mBitMapMap.get(tn).getBitmap().getHeight();

                            int viewWidth = viewRef.getWidth();
                            int viewHeight = viewRef.getHeight();

                            // Rebuild only when the view changed by more than 5 px in either
                            // dimension. A 100x50 bitmap is reused for a 104x50 view but rebuilt
                            // for 106x50; a reused bitmap is stretched to the view size by
                            // setBounds below.
                            if (Math.abs(viewWidth - bitmapWidth) > 5 || Math.abs(viewHeight - bitmapHeight) > 5) {
                                LogUtil.w("JDMA_MtaPopUtil", "drawView new Bitmap 1");
                                BitMapBean bitMapBean = BubbleViewHelper.createBitMapBean(mWeakActivity.get(), viewRef, tn, mOriPageId, flowMapInterfaceBean, mBubbleListMap, false, mSelectIndexBeanList);
                                Bitmap bitmap = bitMapBean.getBitmap();
                                popLocation = bitMapBean.getPopLocation();
                                if (bitmap != null) {
                                    mBitMapMap.put(tn, bitMapBean);
                                }
                            }
                        }

                    }

                    if (mBitMapMap.get(tn) != null) {
                        Bitmap bitmap = mBitMapMap.get(tn).getBitmap();
                        if (bitmap != null) {
                            Drawable drawable = new BitmapDrawable(viewRef.getContext().getResources(), bitmap);
                            drawable.setBounds(0, 0, viewRef.getWidth(), viewRef.getHeight());
                            // Take the location from the cached bean so that a reused bitmap still
                            // reports where its bubble is.
                            popLocation = mBitMapMap.get(tn).getPopLocation();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // View.setForeground exists only from API 23. On older devices no
                                // bubble is shown, but the exposure below is still sent.
                                viewRef.setForeground(new ForwardingDrawable(drawable));
                            }
                            //气泡曝光
                            MtaUtil.sendFlowMapBubbleExpo(mWeakActivity.get(), tn, mOriPageId, flowMapInterfaceBean.getFloorId(), flowMapInterfaceBean.getExtFloorId(), flowMapInterfaceBean.getPositionId(), flowMapInterfaceBean.getMaterialName(), flowMapInterfaceBean.getEventId());
                        }
                    }
                }
                // Called even when isDrawBubble is false, with popLocation left null.
                addViewList(tn, viewRef, flowMapInterfaceBean, popLocation);
            }
            // The start time is cleared before sending, so the end event is reported once per
            // recorded start. It fires even when no bubble was drawn for this key.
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
        if (!SwitchConfig.getInstance().isStreamMapEnabled()) {
            return 0;
        }
        if (!isFlowMapEnable) {
            return 0;
        }
        try {
            int result = 0;
            // Looked up by name in the framework package. A missing resource gives 0, as does a
            // disabled feature or a lookup error.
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
        if (!SwitchConfig.getInstance().isStreamMapEnabled()) {
            return 0;
        }
        if (!isFlowMapEnable) {
            return 0;
        }
        try {
            int result = 0;
            // Same lookup as the navigation bar height: 0 when the resource is missing, the
            // feature is off, or the lookup fails.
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
        return mSelectDateString;
    }

    /**
     * 获取选中的index集合
     */
    public static List<IndexBean> getSelectIndexBeanList() {
        // Returns the shared static list itself, so changes by a caller affect every instance and
        // what is passed to createBitMapBean.
        return mSelectIndexBeanList;
    }


    /**
     * 获取设置项返回字符串
     */
    public static String getSettingJsonString() {
        // Stays empty if building the JSON throws, so callers get "" rather than partial JSON.
        String selectedString = "";
        try {
            JSONObject selectJsonObject = new JSONObject();
            //日期
            selectJsonObject.put("cur_date", mSelectDateString);

            //选中索引集合
            if (mSelectIndexBeanList != null && mSelectIndexBeanList.size() != 0) {
                // index_list is left out entirely when the list is null or empty.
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

            // ma_lang is written only once the common init info exists.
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
        // Returns the live static map, not a copy.
        return mTNBubbleListMap;
    }


}
