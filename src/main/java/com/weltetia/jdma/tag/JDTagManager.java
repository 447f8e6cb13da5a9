/*
 * Keeps a static queue of page-view tag entries, capped at 20. Page views append to the queue or
 * trim it back to an earlier matching page, clicks fill in the newest entry, and several getters
 * turn the queue into JSON arrays. The page-view form puts a base-info object first. Add-to-cart
 * events store a snapshot of the queue under each product id in DbStorage. The list of stored ids,
 * capped at 100, is kept as a comma-joined string in SpStorage and read back by loadSkuKeys. Most
 * entry points return early when the switch config turns tagging off. SdkState.refTag is a shared
 * flag: rollbackTagByPv acts only while it is "1", and takeRefTag and a successful rollback reset
 * it to "0".
 */
package com.weltetia.jdma.tag;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdma.bean.TagBean;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.DbStorage;
import com.weltetia.jdma.device.DeviceInfo;
import com.weltetia.jdma.device.SdkState;
import com.weltetia.jdma.device.SpStorage;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.device.ThreadPoolManager2;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.click.ClickStateManager;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JDTagManager {

    //JD Tag 上一次PV 参数
    public static HashMap<String,String> lastPvParams;

    //JD Tag 队列，最长20
    private static final CopyOnWriteArrayList<TagBean> tagList = new CopyOnWriteArrayList<>();

    //保存的商品Key列表
    private static final CopyOnWriteArrayList<String> skuKeys = new CopyOnWriteArrayList<>();

    //为true时从本地数据库读取订单的JD Tag
    private static boolean useDatabase = false;

    /**
     * Returns the same list instance that saveShopCartTag reorders, so a caller sees its current
     * key order and changes to it affect the stored order.
     */
    public static CopyOnWriteArrayList getSkuKeyList() {
        return skuKeys;
    }

    /**
     * 获取refTag，并将其重置为"0"
     */
    public static String takeRefTag(Context context, HashMap<String,String> clckInfo){
        //该SDK是否启用JD Tag
        if(!SwitchConfig.getInstance().isJdTagEnabled()){
            return "";
        }
        //page_id是否在PV黑名单中
        String pgi = clckInfo.get("page_id");
        // A page_id or filter value found in either PV blacklist suppresses the tag and leaves
        // refTag as it was.
        if(SwitchConfig.getInstance().getJdTagPvPageBlackList().contains(pgi)){
            return "";
        }
        String filterValue = clckInfo.get("");
        if(SwitchConfig.getInstance().getJdTagPvSpmBlackList().contains(filterValue)){
            return "";
        }
        // When this flag equals "1", the H5 switch must also be on; otherwise "" is returned and
        // refTag is not reset.
        if("1".equals(clckInfo.get(""))){
            if(!SwitchConfig.getInstance().isH5JdTagEnabled()){
                return "";
            }
        }

        // Read and reset: the value is handed out once and the flag becomes "0". This also stops
        // rollbackTagByPv from acting until the flag is set to "1" again.
        String refTag = SdkState.refTag;
        SdkState.refTag = "0";
        return refTag;
    }

    /**
     * 只保留点击JD Tag队列的最后一个元素，并将其clear_tag标记为"1"
     */
    public static void clearLastTagFlag(){
        //该SDK是否启用JD Tag
        if(!SwitchConfig.getInstance().isJdTagEnabled()){
            return;
        }

        try{
            // Keeps only the newest entry, marked clear_tag "1"; for example, a queue [A,B,C]
            // becomes [C]. An empty queue is left unchanged.
            if(!tagList.isEmpty()) {
                TagBean tagBean = tagList.get(tagList.size() - 1);
                tagBean.setClearTag("1");

                tagList.clear();
                tagList.add(tagBean);
            }
        }catch (Exception e){}
    }

    /**
     * 抽取用于存储JD Tag的PV参数
     */
    public static void setTagByPv(Context context,HashMap<String,String> pvInfo) {
        //该SDK是否启用JD Tag
        if(!SwitchConfig.getInstance().isJdTagEnabled()){
            return;
        }

        if(pvInfo == null){
            return;
        }
        if("1".equals(pvInfo.get(""))){
            if(!SwitchConfig.getInstance().isH5JdTagEnabled()){
                return;
            }
        }
        // At least one of the three identifying values must be non-empty, or the view is ignored
        // and lastPvParams is not updated.
        if(TextUtils.isEmpty(pvInfo.get("page_id"))
                && TextUtils.isEmpty(pvInfo.get(""))
                && TextUtils.isEmpty(pvInfo.get(""))){
            return;
        }
        //page_id是否在PV黑名单中
        String pgi = pvInfo.get("page_id");
        // These are the same two blacklists takeRefTag uses; a blacklisted view neither updates
        // lastPvParams nor touches the queue.
        if(SwitchConfig.getInstance().getJdTagPvPageBlackList().contains(pgi)){
            return;
        }
        String filterValue = pvInfo.get("");
        if(SwitchConfig.getInstance().getJdTagPvSpmBlackList().contains(filterValue)){
            return;
        }

        //记录上一次PV数据
        lastPvParams = pvInfo;
        try{
            // Stays -1 unless roll_back is "1" and some entry matches rollKey; a match trims and
            // rewrites the queue instead of appending to it.
            int position = -1;
            //是否开启PV回退功能
            if("1".equals(pvInfo.get("roll_back"))){
                //查找跟回退页面 key
                String rollKey = pvInfo.get("");
                // rollKey takes the first non-empty value of three, checked in order, with page_id
                // second.
                if(TextUtils.isEmpty(rollKey)){
                    rollKey = pvInfo.get("page_id");
                }
                if(TextUtils.isEmpty(rollKey)){
                    rollKey = pvInfo.get("");
                }
                //查找跟回退页面 index
                if(tagList.size() > 0) {
                    // Scans from newest to oldest, so the most recent match wins. Each entry is
                    // keyed by its page key, or by its page id when the page key is empty.
                    for (int i = tagList.size() - 1; i >= 0; i--) {
                        String mKey = tagList.get(i).getPageKey();
                        if (TextUtils.isEmpty(mKey)) {
                            mKey = tagList.get(i).getPageId(); //pageId
                        }
                        if(!TextUtils.isEmpty(rollKey) && !TextUtils.isEmpty(mKey)) {
                            if(rollKey.equals(mKey)) {
                                position = i;
                                break;
                            }
                        }
                    }
                }
            }
            // For example, a queue [A,B,C,D] with a match at index 1 becomes [A,B], and B is then
            // overwritten with this view's page and click fields.
            if(position >= 0) {
                LogUtil.w("", "setTagByPv 回退");
                //删除跟回退页面后的所有对象
                if(tagList.size() > position) {
                    // Removes every entry after the match; when the match is already the newest
                    // entry, the range is empty and nothing is removed.
                    tagList.subList(position + 1, tagList.size()).clear();
                    //update
                    tagList.get(tagList.size() - 1).setPageKey(pvInfo.get(""));
                    // The page id falls back to another value from the view when page_id is empty,
                    // as it does in the append branch below.
                    tagList.get(tagList.size() - 1).setPageId(pvInfo.get("page_id"));
                    if(TextUtils.isEmpty(pvInfo.get("page_id"))){
                        tagList.get(tagList.size() - 1).setPageId(pvInfo.get(""));
                    }
                    tagList.get(tagList.size() - 1).setPvLogId(pvInfo.get("ma_log_id"));
                    tagList.get(tagList.size() - 1).setClickId(pvInfo.get("cur_cl_id"));
                    tagList.get(tagList.size() - 1).setClickEventId(pvInfo.get("cur_cl_event_id"));
                    tagList.get(tagList.size() - 1).setClickPageId(pvInfo.get(""));
                    tagList.get(tagList.size() - 1).setClickPageRefer(pvInfo.get(""));
                    tagList.get(tagList.size() - 1).setEventName(pvInfo.get(""));
                    tagList.get(tagList.size() - 1).setClickSpmFilter(pvInfo.get("cur_cl_spm_filter"));
                    tagList.get(tagList.size() - 1).setClickSpmMatName(pvInfo.get("cur_cl_spm_matname"));
                    // An empty clear tag drops clear_tag from this entry's JSON, because
                    // buildTagArray skips empty fields.
                    tagList.get(tagList.size() - 1).setClearTag("");

                }
            }else{
                // No rollback happened, so a new entry is built from this view (lastPvParams is
                // pvInfo here) and passed to addClickTag. That call may merge the entry into the
                // newest one instead of appending it.
                TagBean tagBean = new TagBean();
                tagBean.setPvLogId(lastPvParams.get("ma_log_id"));
                tagBean.setPageKey(lastPvParams.get(""));
                tagBean.setPageId(lastPvParams.get("page_id"));
                if(TextUtils.isEmpty(pvInfo.get("page_id"))){
                    tagBean.setPageId(lastPvParams.get(""));
                }

                //PV 前页信息，click前页信息
                tagBean.setRefPageId(lastPvParams.get("ma_pg_refer"));
                // The referring click spm and biz type come from JDMAImpl static fields as they
                // stand now, not from pvInfo.
                tagBean.setRefClickSpm(JDMAImpl.jdTagRefClickSpm);
                tagBean.setRefClickBizType(JDMAImpl.jdTagRefClickBizType);
                addClickTag(tagBean); //添加到tag队列
            }
        }catch (Exception e){
            if(LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * 获取JD Tag String
     */
    public static String getPvTagString() {

        // Skips the switch and empty-queue checks of getTagString, so an empty queue still yields
        // a one-element array holding the base info.
        return buildTagArray(true).toString();
    }

    /**
     * 生成BaseInfo
     */
    private static JSONObject buildBaseInfo() {
        // Fills a nested object with app, user, session, device and mode fields. The inner object
        // is attached only at the end, so any Throwable while filling it returns an empty object.
        JSONObject baseInfo = new JSONObject();
        try {
            JSONObject baseItem = new JSONObject();
            baseItem.put("ma_app_id", ClickStateManager.getInstance().getAppId());
            baseItem.put("", JDMAImpl.sMaInitCommonInfo.appv);
            baseItem.put("uid", ClickStateManager.getInstance().getUid());
            baseItem.put("pin", JDMAImpl.sMaInitCommonInfo.getPin());
            baseItem.put("", JDMAImpl.sessionManager.getMaSid());
            baseItem.put("", "android");
            baseItem.put("", JDMAImpl.getJdv());
            baseItem.put("app_device", JDMAImpl.sMaInitCommonInfo.app_device);
            baseItem.put("", DeviceInfo.status);
            baseItem.put("mode_tag", SdkState.modeTag);
            baseItem.put("", ClickStateManager.getInstance().getExtraInfo());

            baseInfo.put("", baseItem);
        } catch (Throwable e) {}

        return baseInfo;
    }

    public static boolean isUseDatabase() {
        return useDatabase;
    }

    /**
     * Appends the saved keys to skuKeys without clearing it or checking for keys it already holds.
     */
    public static void loadSkuKeys(final Context context) {
        //该SDK是否启用JD Tag
        if(!SwitchConfig.getInstance().isJdTagEnabled()){
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // Runs on a ThreadPoolManager2 worker, so this method returns before loading finishes;
            // the catch covers only failures to submit the task.
            ThreadPoolManager2.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String skuListString = SpStorage.getInstance(context).getString("", "");
                    if (skuListString != null) {
                        // For example, "a,,b" splits into a, "" and b, and the empty piece is
                        // skipped; an empty stored string yields no keys.
                        String[] values = skuListString.split(",");
                        if(values == null || values.length == 0){
                            return;
                        }
                        for(int i  = 0; i < values.length; i++){
                            if(!"".equals(values[i])){
                                getSkuKeyList().add(values[i]);
                            }
                        }

                    }
                }
            });
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * PV 回退处理
     */
    public static void rollbackTagByPv(HashMap<String,String> pvInfo) {
        //该SDK是否启用JD Tag
        if (!SwitchConfig.getInstance().isJdTagEnabled()) {
            return;
        }

        if (pvInfo == null) {
            return;
        }
        if ("1".equals(pvInfo.get(""))) {
            if (!SwitchConfig.getInstance().isH5JdTagEnabled()) {
                return;
            }
        }
        // Unlike setTagByPv, only page_id is accepted as a key here; views without it are ignored.
        if (TextUtils.isEmpty(pvInfo.get("page_id"))) {
            return;
        }
        //仅当标志位为"1"时才处理回退
        if(!"1".equals(SdkState.refTag)){
            return;
        }

        //搜索页不做回退处理
        if("Search_Activity".equals(pvInfo.get("page_id"))){
            return;
        }
        if("Search_Sug".equals(pvInfo.get("page_id"))){
            return;
        }

        //page_id是否在回退黑名单中
        if(SwitchConfig.getInstance().getClickRollBackBlackPageIds().contains(pvInfo.get("page_id"))){
            return;
        }

        try {
            //若当前重复PV则不进行回退处理
            String rePageId = "";
            // If the newest entry already has this page_id, the view is a repeat and nothing is
            // trimmed. With an empty queue, rePageId stays "" and cannot equal the non-empty
            // page_id.
            if (tagList.size() != 0) {
                rePageId = tagList.get(tagList.size() - 1).getPageId();
            }
            if (rePageId.equals(pvInfo.get("page_id"))) {
                return;
            }

            //获取当前页面id
            String pageId = pvInfo.get("page_id");
            int position = -1;
            if (tagList.size() > 0) {
                // Same newest-first search as setTagByPv, except the target key is always page_id.
                for (int i = tagList.size() - 1; i >= 0; i--) {
                    String mKey = tagList.get(i).getPageKey();
                    if (TextUtils.isEmpty(mKey)) {
                        mKey = tagList.get(i).getPageId(); //pageId
                    }
                    if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(mKey)) {
                        if (pageId.equals(mKey)) {
                            position = i;
                            break;
                        }
                    }
                }
            }

            // For example, a queue [A,B,C] revisiting A is trimmed to [A] and the flag goes back
            // to "0". If no entry matches, the queue and the flag are left as they were.
            if (position >= 0) {
                LogUtil.w("", "setTagByPv 回退");
                //删除跟回退页面后的所有对象
                if (tagList.size() > position) {
                    tagList.subList(position + 1, tagList.size()).clear();
                    //重置标志位
                    SdkState.refTag = "0";
                }
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * 监听购物车变化 保存JD Tag到本地数据库
     */
    public static void setShopCartTag(Context context,HashMap<String,String> cartInfo) {
        LogUtil.w("", "setShopCartJDTag method");
        //该SDK是否启用JD Tag
        if(!SwitchConfig.getInstance().isJdTagEnabled()){
            return;
        }

        if(cartInfo == null){
            return;
        }

        if(!"add_cart".equals(cartInfo.get(""))){
            LogUtil.w("", "setShopCartJDTag eventId return");
            return;
        }
        try {
            String skuId = cartInfo.get("");
            if (TextUtils.isEmpty(skuId)) {
                return;
            }
            // Splits on literal dots: "11.22" saves the same snapshot under 11 and under 22, and
            // empty pieces from "11..22" are skipped.
            String[] skuIds = skuId.split("\\.");
            //生成JD Tag，这里不需要父级结构
            String jdTag = buildTagArray(false).toString();
            for(String id : skuIds) {
                if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(jdTag)){
                    saveShopCartTag(context,id,jdTag);
                }
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * 清空tag
     */
    public static void clearTagList() {
        //该SDK是否启用JD Tag
        if(!SwitchConfig.getInstance().isJdTagEnabled()){
            return;
        }
        try {
            tagList.clear();
        } catch (Exception e) {}
    }

    /**
     * 设置是否从本地数据库读取订单的JD Tag
     */
    public static void setUseDatabase(boolean useDatabase) {
        // Chooses the source for getLatestOrderTag: per-product snapshots from DbStorage when
        // true, the live queue when false.
        JDTagManager.useDatabase = useDatabase;
    }

    /**
     * 更新最后一个元素
     */
    public static void updateLastTag(String ma_pv_pgi, String ma_pg_refer, String clId,
                                     String eventName, String pageName, String spmFilter,String spmMatName) {
        //该SDK是否启用JD Tag
        if(!SwitchConfig.getInstance().isJdTagEnabled()){
            return;
        }
        // Only the click page id is required; the other arguments overwrite the newest entry as
        // given, even when null or empty.
        if (TextUtils.isEmpty(ma_pv_pgi)) {
            return;
        }
        int size = tagList.size();
        if (size == 0) {
            return;
        }
        try {
            tagList.get(size - 1).setClickPageRefer(ma_pg_refer);
            tagList.get(size - 1).setClickPageId(ma_pv_pgi);
            tagList.get(size - 1).setClickId(clId);
            tagList.get(size - 1).setEventName(eventName);
            // pageName is stored as the click event id, which buildTagArray writes as
            // cur_cl_event_id.
            tagList.get(size - 1).setClickEventId(pageName);
            tagList.get(size - 1).setClickSpmFilter(spmFilter);
            tagList.get(size - 1).setClickSpmMatName(spmMatName);
        } catch (Exception e) {

        }
    }

    /**
     * 添加一个TagBean到tag队列
     */
    private static void addClickTag(TagBean element) {
        //该SDK是否启用JD Tag
        if(!SwitchConfig.getInstance().isJdTagEnabled()){
            return;
        }
        if (element == null) {
            return;
        }
        try {
            //如果最后一个元素和要加的元素是连续点击，那么更新最后一个元素即可
            if (SwitchConfig.getInstance().getJdTagContinuousIds().contains(element.getPageId())) {
                //更新最后一个元素
                String pageKey = element.getPageKey();
                if(TextUtils.isEmpty(pageKey)){
                    pageKey = element.getPageId();
                }
                // Both the new element and the newest entry are keyed by page key, falling back to
                // page id. With an empty queue lastPageKey stays "", and a non-empty key is simply
                // appended.
                String lastPageKey = "";
                if (!tagList.isEmpty()) {
                    lastPageKey = tagList.get(tagList.size() - 1).getPageKey();
                    if(TextUtils.isEmpty(lastPageKey)){
                        lastPageKey = tagList.get(tagList.size() - 1).getPageId();
                    }
                }
                //如果最后一个元素和要加的元素是连续点击，那么更新最后一个元素即可
                if (pageKey.equals(lastPageKey)) {
                    // Merges field by field into the newest entry instead of appending, so
                    // repeated views of a continuous page share one slot. The three ref fields are
                    // not copied and keep their old values.
                    tagList.get(tagList.size() - 1).setPageKey(element.getPageKey());
                    tagList.get(tagList.size() - 1).setPageId(element.getPageId());
                    tagList.get(tagList.size() - 1).setPvLogId(element.getPvLogId());
                    tagList.get(tagList.size() - 1).setClickId(element.getClickId());
                    tagList.get(tagList.size() - 1).setClickPageId(element.getClickPageId());
                    tagList.get(tagList.size() - 1).setClickPageRefer(element.getClickPageRefer());
                    tagList.get(tagList.size() - 1).setEventName(element.getEventName());
                    tagList.get(tagList.size() - 1).setClickEventId(element.getClickEventId());
                    tagList.get(tagList.size() - 1).setClickSpmFilter(element.getClickSpmFilter());
                    tagList.get(tagList.size() - 1).setClickSpmMatName(element.getClickSpmMatName());
                    tagList.get(tagList.size() - 1).setClearTag(element.getClearTag());
                    return;
                }
            }

            if (tagList.size() == 0) {
                tagList.add(element);
                LogUtil.w("", "addClickJDTagData add 0");
            } else {
                tagList.add(element);
                LogUtil.w("", "addClickJDTagData add 1");
            }

            // One oldest entry is dropped per append; for example, the 21st append removes index 0
            // and leaves 20.
            if (tagList.size() > 20) {
                tagList.remove(0);
                LogUtil.w("", "addClickJDTagData remove");
            }
        } catch (Exception e) {}
    }

    /**
     * 获取JD Tag String
     */
    public static String getTagString() {
        //该SDK是否启用JD Tag
        if (!SwitchConfig.getInstance().isJdTagEnabled()) {
            return "";
        }
        // Returns "" rather than "[]" for an empty queue.
        if (tagList.size() == 0) {
            return "";
        }
        return buildTagArray(false).toString();
    }

    /**
     * 拼装JsonArray
     */
    private static JSONArray buildTagArray(boolean hasParent) {
        JSONArray tagArray = new JSONArray();
        // When requested, the base-info object is always element 0, ahead of every tag entry.
        if(hasParent){
            tagArray.put(buildBaseInfo());
        }

        if (tagList == null || tagList.size() == 0) {
            return tagArray;
        }

        try {
            // Iteration walks a snapshot of the CopyOnWriteArrayList, so adds or trims made during
            // serialisation are not seen and raise no ConcurrentModificationException.
            for (TagBean tagBean : tagList) {
                if (tagBean != null) {
                    JSONObject tagObject = new JSONObject();

                    // Only non-empty fields are written, so an entry with nothing set serialises
                    // as {}.
                    if (!TextUtils.isEmpty(tagBean.getPageKey())) {
                        tagObject.put("", tagBean.getPageKey());
                    }
                    if (!TextUtils.isEmpty(tagBean.getRefClickSpm())) {
                        tagObject.put("", tagBean.getRefClickSpm());
                    }
                    if (!TextUtils.isEmpty(tagBean.getRefClickBizType())) {
                        tagObject.put("", tagBean.getRefClickBizType());
                    }

                    if (!TextUtils.isEmpty(tagBean.getPageId())) {
                        tagObject.put("page_id", tagBean.getPageId());
                    }
                    if (!TextUtils.isEmpty(tagBean.getRefPageId())) {
                        tagObject.put("ref_page_id", tagBean.getRefPageId());
                    }
                    if (!TextUtils.isEmpty(tagBean.getClickPageId())) {
                        tagObject.put("", tagBean.getClickPageId());
                    }

                    if (!TextUtils.isEmpty(tagBean.getClickId())) {
                        tagObject.put("cur_cl_id", tagBean.getClickId());
                    }
                    if (!TextUtils.isEmpty(tagBean.getEventName())) {
                        tagObject.put("", tagBean.getEventName());
                    }
                    if (!TextUtils.isEmpty(tagBean.getClickEventId())) {
                        tagObject.put("cur_cl_event_id", tagBean.getClickEventId());
                    }

                    if (!TextUtils.isEmpty(tagBean.getClearTag())) {
                        tagObject.put("clear_tag", tagBean.getClearTag());
                    }
                    if (!TextUtils.isEmpty(tagBean.getPvLogId())) {
                        tagObject.put("pv_log_id", tagBean.getPvLogId());
                    }
                    if (!TextUtils.isEmpty(tagBean.getClickPageRefer())) {
                        tagObject.put("", tagBean.getClickPageRefer());
                    }
                    if (!TextUtils.isEmpty(tagBean.getClickSpmFilter())) {
                        tagObject.put("cur_cl_spm_filter", tagBean.getClickSpmFilter());
                    }
                    if (!TextUtils.isEmpty(tagBean.getClickSpmMatName())) {
                        tagObject.put("cur_cl_spm_matname", tagBean.getClickSpmMatName());
                    }

                    tagArray.put(tagObject);
                }
            }
        } catch (Exception e) {
            // A JSON error stops the loop but keeps the entries already added, so the array can be
            // partial.
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return tagArray;
    }

    /**
     * 获取最新订单  String
     */
    public static String getLatestOrderTag(Context context, HashMap<String,String> orderInfo) {
        //该SDK是否启用JD Tag
        if (!SwitchConfig.getInstance().isJdTagEnabled()) {
            LogUtil.w("", "getLatestOrderJDTagString isJDTagEnable false");
            return "";
        }
        // A non-empty queue is required even in database mode, so saved snapshots are not returned
        // once the queue is empty.
        if (context == null || tagList.size() == 0) {
            LogUtil.w("", "getLatestOrderJDTagString mJDTagBeanList 0");
            return "";
        }

        if (orderInfo == null || TextUtils.isEmpty(orderInfo.get("prod_id"))) {
            LogUtil.w("", "getLatestOrderJDTagString isJDTagEnable prod_id");
            return "";
        }

        JSONObject object = new JSONObject();
        try {
            String shopIds = orderInfo.get("prod_id").replace("", "");
            // In database mode the stored snapshot is put as a string value; otherwise the live
            // queue is embedded as a JSON array, without base info.
            if (isUseDatabase()) {
                String dbTag = DbStorage.getInstance(context).getString(shopIds, "");
                // A missing snapshot returns "" rather than an empty object.
                if (TextUtils.isEmpty(dbTag)) {
                    return "";
                }
                object.put(shopIds, dbTag);
            } else {
                JSONArray jdtagList = buildTagArray(false);
                object.put(shopIds, jdtagList);
            }
        } catch (Exception e) {
            // After a JSON error the object may still be empty, and "{}" is returned.
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return object.toString();
    }

    /**
     * 保存生成的tag到本地
     */
    private static void saveShopCartTag(Context context,final String skuId, final String value) {
        LogUtil.w("", "saveShopCartJDTag skuId->" + skuId);
        LogUtil.w("", "saveShopCartJDTag value->" + value);
        //该SDK是否启用JD Tag
        if(!SwitchConfig.getInstance().isJdTagEnabled()){
            LogUtil.w("", "saveShopCartJDTag isJDTagEnable return");
            return;
        }

        try {
            LogUtil.w("", "saveShopCartJDTag 1");
            if (context == null || TextUtils.isEmpty(skuId) || TextUtils.isEmpty(value)) {
                LogUtil.w("", "saveShopCartJDTag context null");
                return;
            }
            LogUtil.w("", "saveShopCartJDTag 2");
            // Removing and re-adding moves an existing key to the end without adding a second
            // copy; for example, [a,b,c] saving a gives [b,c,a].
            skuKeys.remove(skuId);
            skuKeys.add(skuId);
            //超过100个时移除最早的key
            int removeId = -1;
            // When the 101st key arrives, the oldest key and its database snapshot are removed,
            // bringing the count back to 100. Only one key is evicted per save.
            if (skuKeys.size() > 100) {
                removeId = 0;
                DbStorage.getInstance(context).remove(skuKeys.get(removeId));
                skuKeys.remove(removeId);
            }
            // Written after the eviction, under the product id, replacing any earlier snapshot for
            // that id.
            DbStorage.getInstance(context).putString(skuId, value);

            // Rebuilds the comma-joined list oldest first; for example, [a,b,c] gives "a,b,c",
            // which loadSkuKeys later splits back.
            String skuKeyListSting = "";
            for(int i = 0; i < skuKeys.size(); i++){
                if(i == 0){
                    skuKeyListSting = skuKeys.get(i);
                }else {
                    skuKeyListSting = skuKeyListSting + "," + skuKeys.get(i);
                }
            }

            LogUtil.w("", "saveShopCartJDTag skuKeyListSting : " + skuKeyListSting);

            SpStorage.getInstance(context).putString("", skuKeyListSting);
        } catch (Exception e) {
            LogUtil.w("", "saveShopCartJDTag Exception->" + e.getMessage());
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

}
