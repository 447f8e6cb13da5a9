/*
 * Singleton that answers switch and list questions by asking an ISwitchQuery for a value under
 * three string keys, mostly the group "jdma", an item and a field. Until setSwitchQuery is called,
 * queryValue returns "" for every key. Boolean getters test the raw text: those matching "1"
 * default to off when the value is missing or unreadable, while those rejecting "0" default to on.
 * List getters parse a JSON array once and cache it in a static field, while most other getters
 * query afresh on each call.
 */
package com.weltetia.jdma.device;

import android.text.TextUtils;

import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.minterface.ISwitchQuery;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class SwitchConfig {
    /**
     * Created lazily by getInstance and never replaced once set.
     */
    private static SwitchConfig instance;
    /**
     * Each list cache below is null until its getter first runs, then holds the parsed array for
     * good; a parse failure or an absent query leaves an empty list that is cached just the same.
     */
    private static CopyOnWriteArrayList<String> flowMapPriorityList;
    private static CopyOnWriteArrayList<String> flowMapIgnoreEventIds;
    private static CopyOnWriteArrayList<String> jdTagPvPageBlackList;
    private static CopyOnWriteArrayList<String> jdTagPvSpmBlackList;
    private static CopyOnWriteArrayList<String> pageEndPvBlackList;
    private static CopyOnWriteArrayList<String> pvLogIdBlackPageIds;
    private static CopyOnWriteArrayList<String> clickRollBackBlackPageIds;
    private static CopyOnWriteArrayList<String> popWindowGonePageIds;
    private static CopyOnWriteArrayList<String> clickPriorityIds;
    private static CopyOnWriteArrayList<String> pvSeqBlackList;
    private static CopyOnWriteArrayList<String> jdTagContinuousIds;
    /**
     * Source of all key-based values; null until setSwitchQuery, and replaceable at any time,
     * though cached lists keep what an earlier source returned.
     */
    private ISwitchQuery switchQuery;


    private SwitchConfig() {
    }

    /**
     * Lazily creates the instance, checking again inside the class lock so racing first calls
     * construct only one.
     */
    public static SwitchConfig getInstance() {
        if (instance == null) {
            synchronized (SwitchConfig.class) {
                if (instance == null) {
                    instance = new SwitchConfig();
                }
            }
        }
        return instance;
    }

    /**
     * True only when the value is exactly "0", so a missing value, an absent query or any other
     * text keeps reporting on.
     */
    public boolean isReportStopped() {
        if (LogUtil.isDebug()) {
            // debug-only lookups, results unused
            queryValue("jdma", "isReport", "report");
            queryValue("jdma", "isReport", "report");
        }
        return "0".equals(queryValue("jdma", "isReport", "report"));
    }

    /**
     * Opt-in switch: only the exact text "1" turns it on; "", "true" or a failed lookup all give
     * false.
     */
    public boolean isTagEnabled() {
        if (LogUtil.isDebug()) {
            // debug-only lookups, results unused
            queryValue("jdma", "tagEnable", "tag");
            queryValue("jdma", "tagEnable", "tag");
        }
        return "1".equals(queryValue("jdma", "tagEnable", "tag"));
    }

    /**
     * Opt-in like isTagEnabled: the timeUsEnable value must be exactly "1".
     */
    public boolean isTimeUsEnabled() {
        return "1".equals(queryValue("jdma",
                "timeUsEnable", "enable"));
    }

    /**
     * Reads the http field of isHttp; only "1" enables it, so an unset query leaves it off.
     */
    public boolean isHttpEnabled() {
        if (LogUtil.isDebug()) {
            // debug-only lookups, results unused
            queryValue("jdma", "isHttp", "http");
            queryValue("jdma", "isHttp", "http");
        }
        return "1".equals(queryValue("jdma", "isHttp", "http"));
    }


    public boolean isReportUrlDebugEnabled() {
        return "1".equals(queryValue("jdma",
                "reportUrlDebugEnable", "enable"));
    }

    public boolean isSpCommitEnabled() {
        return "1".equals(queryValue("jdma",
                "spCommitEnable", "enable"));
    }

    public boolean isLangEnabled() {
        return "1".equals(queryValue("jdma",
                "langEnable", "enable"));
    }

    /**
     * Opt-out switch: any value other than "0", including "" when no query is set, counts as on.
     */
    public boolean isPageEndQuickEnabled() {
        return !"0".equals(queryValue("jdma",
                "pageEndQuickEnable", "enable"));
    }

    /**
     * Constant true with no lookup; no key can turn this off.
     */
    public boolean isAlwaysEnabled() {
        return true;
    }

    /**
     * Like isAlwaysEnabled, returns true without consulting the query.
     */
    public boolean isDefaultEnabled() {
        return true;
    }

    public boolean isLogDebugEnabled() {
        return "1".equals(queryValue("jdma",
                "logDebugEnable", "enable"));
    }

    /**
     * Opt-out: maSidEnable stays on unless its value is exactly "0".
     */
    public boolean isMaSidEnabled() {
        return !"0".equals(queryValue("jdma",
                "maSidEnable", "enable"));
    }

    public boolean isH5MessageEnabled() {
        return "1".equals(queryValue("jdma",
                "h5MessageEnable", "enable"));
    }

    public boolean isPrivateProtocolEnabled() {
        return "1".equals(queryValue("jdma",
                "privateProtocolEnable", "enable"));
    }

    /**
     * Defaults to on; only an explicit "0" for h5JdTagEnable turns it off.
     */
    public boolean isH5JdTagEnabled() {
        return !"0".equals(queryValue("jdma",
                "h5JdTagEnable", "enable"));
    }

    /**
     * Reads the refer field rather than enable; only "1" turns it on.
     */
    public boolean isMaReferEnabled() {
        if (LogUtil.isDebug()) {
            // debug-only lookups, results unused
            queryValue("jdma", "maReferEnable", "refer");
            queryValue("jdma", "maReferEnable", "refer");
        }
        return "1".equals(queryValue("jdma", "maReferEnable", "refer"));
    }

    /**
     * Read by StringUtils2.byteSize on every call to choose between measuring the whole map and
     * only its json_param value.
     */
    public boolean isSizeEnabled() {
        if (LogUtil.isDebug()) {
            // debug-only lookups, results unused
            queryValue("jdma", "sizeEnable", "enable");
            queryValue("jdma", "sizeEnable", "enable");
        }
        return "1".equals(queryValue("jdma", "sizeEnable", "enable"));
    }

    /**
     * Reads the verify field of verifyEnable and is off unless it equals "1".
     */
    public boolean isVerifyEnabled() {
        if (LogUtil.isDebug()) {
            // debug-only lookups, results unused
            queryValue("jdma", "verifyEnable", "verify");
            queryValue("jdma", "verifyEnable", "verify");
        }
        return "1".equals(queryValue("jdma", "verifyEnable", "verify"));
    }

    public boolean isAoipoiEnabled() {
        return "1".equals(queryValue("jdma", "aoipoiEnable", "enable"));
    }

    public boolean isAesEnabled() {
        return "1".equals(queryValue("jdma", "AESEnable", "enable"));
    }

    public boolean isSpmLeachNullEnabled() {
        return "1".equals(queryValue("jdma", "spmLeachNullEnable", "enable"));
    }
    public boolean isShowFlowH5DebugText() {
        return "1".equals(queryValue("jdma", "showFlowH5DebugText", "enable"));
    }

    public boolean isUserPathEnabled() {
        return "1".equals(queryValue("jdma", "userPathEnable", "enable"));
    }

    /**
     * Uses the group, item and field "newXTime" rather than the "jdma" group used elsewhere.
     */
    public boolean isXTimeEnabled() {
        if (LogUtil.isDebug()) {
            // debug-only lookups, results unused
            queryValue("newXTime", "newXTime", "newXTime");
            queryValue("newXTime", "newXTime", "newXTime");
        }
        return "1".equals(queryValue("newXTime", "newXTime", "newXTime"));
    }


    public boolean isUserPathGzipEnabled() {
        return "1".equals(queryValue("jdma", "userPathGzipEnable", "enable"));
    }

    public boolean isChannelMonitorEnabled() {
        return "1".equals(queryValue("jdma", "channelMonitorEnable", "enable"));
    }

    /**
     * Opt-out, so it reports true even before setSwitchQuery is called.
     */
    public boolean isPlaceHolderPvEnabled() {
        return !"0".equals(queryValue("jdma", "placeHolderPvEnable", "enable"));
    }

    public boolean isAutoTnExposureEnabled() {
        return "1".equals(queryValue("jdma", "autoTNExposureEnable", "enable"));
    }

    /**
     * Reads the click field; each call queries afresh, so a change in the source is seen on the
     * next call.
     */
    public boolean isClickQuickEnabled() {
        if(LogUtil.isDebug()){
            // debug-only lookups, results unused
            queryValue("jdma", "clickQuickEnable", "click");
            queryValue("jdma", "clickQuickEnable", "click");
        }

        return "1".equals(queryValue("jdma",
                "clickQuickEnable", "click"));
    }

    public boolean isClickRollBackEnabled() {
        return "1".equals(queryValue("jdma",
                "clickRollBackEnable", "enable"));
    }

    public boolean isControlWebTouchEnabled() {
        return "1".equals(queryValue("jdma",
                "controlWebTouchEnable", "enable"));
    }

    /**
     * Opt-out: returns true before any query is set, since "" is not "0".
     */
    public boolean isSubProcessEnabled() {
        return !"0".equals(queryValue("jdma",
                "subProcessEnable", "enable"));
    }

    /**
     * Asks the query object directly rather than through queryValue; false when no query is set or
     * isXTime throws anything, Errors included, since Throwable is caught.
     */
    public boolean isSwitchXTime() {
        if (switchQuery == null) {
            return false;
        }
        try {
            if (LogUtil.isDebug()) {
                // debug-only call, result unused
                switchQuery.isXTime();
            }
            return switchQuery.isXTime();
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isSpmModeEnabled() {
        return "1".equals(queryValue("jdma",
                "spmModeEnable", "enable"));
    }


    /**
     * Reads the request field of requestIdEnable; only "1" enables it.
     */
    public boolean isRequestIdEnabled() {
        if (LogUtil.isDebug()) {
            // debug-only lookups, results unused
            queryValue("jdma", "requestIdEnable", "request");
            queryValue("jdma", "requestIdEnable", "request");
        }

        return "1".equals(queryValue("jdma",
                "requestIdEnable", "request"));
    }

    /**
     * Returns the raw string from the cl field of jdTagClearList, or "" when no query is set or
     * the lookup throws; any parsing is left to the caller.
     */
    public String getJdTagClearCl() {
        if (LogUtil.isDebug()) {
            // debug-only lookup, result unused
            queryValue("jdma", "jdTagClearList ", "cl");
        }
        return queryValue("jdma", "jdTagClearList", "cl");
    }

    /**
     * Same item as getJdTagClearCl but the pv field.
     */
    public String getJdTagClearPv() {
        if (LogUtil.isDebug()) {
            // debug-only lookup, result unused
            queryValue("jdma", "jdTagClearList ", "pv");
        }
        return queryValue("jdma", "jdTagClearList", "pv");
    }

    /**
     * Returns the raw list text of h5BlackList, or "" with no query set.
     */
    public String getH5BlackList() {

        if (LogUtil.isDebug()) {
            // debug-only lookup, result unused
            queryValue("jdma", "h5BlackList", "list");
        }

        return queryValue("jdma", "h5BlackList", "list");
    }

    public boolean isScrollReportEnabled() {
        return "1".equals(queryValue("jdma", "scrollReportEnable", "enable"));
    }

    public boolean isLatestEpSpmEnabled() {
        return "1".equals(queryValue("jdma", "latestEpSpmEnable", "enable"));
    }

    public boolean isScreenCaptureEnabled() {
        return "1".equals(queryValue("jdma", "screenCaptureEnable", "enable"));
    }

    public boolean isScreenRecordEnabled() {
        return "1".equals(queryValue("jdma", "screenRecordEnable", "enable"));
    }

    public boolean isStreamMapEnabled() {
        return "1".equals(queryValue("jdma", "streamMapEnable", "enable"));
    }

    /**
     * Opt-out switch, on unless spmNewRuleEnable is exactly "0".
     */
    public boolean isSpmNewRuleEnabled() {
        return !"0".equals(queryValue("jdma", "spmNewRuleEnable", "enable"));
    }

    /**
     * Opt-out like isSpmNewRuleEnabled, for streamMapMixEnable.
     */
    public boolean isStreamMapMixEnabled() {
        return !"0".equals(queryValue("jdma", "streamMapMixEnable", "enable"));
    }

    /**
     * Unlike isTagEnabled, which needs "1", this switch is on unless its value is "0".
     */
    public boolean isJdTagEnabled() {
        if (LogUtil.isDebug()) {
            // debug-only lookups, results unused
            queryValue("jdma",
                    "jdTagEnable", "enable");
            queryValue("jdma",
                    "jdTagEnable", "enable");
        }

        return !"0".equals(queryValue("jdma",
                "jdTagEnable", "enable"));
    }

    /**
     * Parses the page_id field as a JSON array once under the instance lock and caches it;
     * ["p1","p2"] gives [p1, p2], while "" or non-array text throws inside the try and leaves an
     * empty list cached. The cached list itself is returned, so a caller's changes persist for
     * later calls.
     */
    public synchronized List<String> getPopWindowGonePageIds() {
        if (popWindowGonePageIds != null) {
            return popWindowGonePageIds;
        }
        // The cache field is set before parsing, so even a failed parse marks the list as loaded
        // and it is never retried.
        popWindowGonePageIds = new CopyOnWriteArrayList<String>();
        String json = queryValue("jdma", "popWindowSettingGonePageIdList", "page_id");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString turns non-string elements into text, so [1,2] yields the strings "1"
                // and "2".
                popWindowGonePageIds.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return popWindowGonePageIds;
    }

    /**
     * Same once-only parse and cache as getPopWindowGonePageIds, reading the id field of
     * clickPriorityIdList.
     */
    public synchronized List<String> getClickPriorityIds() {
        if (clickPriorityIds != null) {
            return clickPriorityIds;
        }
        clickPriorityIds = new CopyOnWriteArrayList<String>();
        String json = queryValue("jdma", "clickPriorityIdList", "id");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                clickPriorityIds.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return clickPriorityIds;
    }

    /**
     * Unlike the synchronized list getters, this one runs without the lock; otherwise it parses
     * and caches the page_id array the same way.
     */
    public List<String> getPvSeqBlackList() {
        if (pvSeqBlackList != null) {
            return pvSeqBlackList;
        }
        pvSeqBlackList = new CopyOnWriteArrayList<String>();
        String json = queryValue("jdma", "pvSeqBlackList", "page_id");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                pvSeqBlackList.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return pvSeqBlackList;
    }

    /**
     * Parses the floor_id array of flowMapPriorityConfig once and caches it, keeping the array's
     * element order.
     */
    public List<String> getFlowMapPriorityList() {
        if (flowMapPriorityList != null) {
            return flowMapPriorityList;
        }
        flowMapPriorityList = new CopyOnWriteArrayList<String>();
        String json = queryValue("jdma", "flowMapPriorityConfig", "floor_id");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                flowMapPriorityList.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return flowMapPriorityList;
    }

    /**
     * Caches the event_id array of flowMapIgnoreEventIdConfig on first call; an empty list results
     * when the value is not a JSON array.
     */
    public List<String> getFlowMapIgnoreEventIds() {
        if (flowMapIgnoreEventIds != null) {
            return flowMapIgnoreEventIds;
        }
        flowMapIgnoreEventIds = new CopyOnWriteArrayList<String>();
        String json = queryValue("jdma", "flowMapIgnoreEventIdConfig", "event_id");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                flowMapIgnoreEventIds.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return flowMapIgnoreEventIds;
    }

    /**
     * Opt-in: only "1" for flowMapMonitorEnable enables it.
     */
    public boolean isFlowMapMonitorEnabled() {
        return "1".equals(queryValue("jdma",
                "flowMapMonitorEnable", "enable"));
    }

    public boolean isFlowMiddleIconEnabled() {
        return "1".equals(queryValue("jdma",
                "flowMiddleIconEnable", "enable"));
    }

    /**
     * Opt-in, reading the enable field of flowPageIconEnable.
     */
    public boolean isFlowPageIconEnabled() {
        if (LogUtil.isDebug()) {
            // debug-only lookups, results unused
            queryValue("jdma",
                    "flowPageIconEnable", "enable");
            queryValue("jdma",
                    "flowPageIconEnable", "enable");
        }

        return "1".equals(queryValue("jdma",
                "flowPageIconEnable", "enable"));
    }

    public boolean isFlowTestDataEnabled() {
        return "1".equals(queryValue("jdma", "flowTestDataEnable", "enable"));
    }

    public boolean isFlowTestAddressEnabled() {
        return "1".equals(queryValue("jdma", "flowTestAddressEnable", "enable"));
    }

    /**
     * Raw list text, not parsed, so the caller decides its format.
     */
    public String getFlowPageIdBlackList() {
        return queryValue("jdma", "flowPageIdBlackList", "list");
    }

    public boolean isFlowBubbleExpoEnabled() {
        return "1".equals(queryValue("jdma", "flowBubbleExpoEnable", "enable"));
    }

    public boolean isShopCartJdTagEnabled() {
        return "1".equals(queryValue("jdma", "shopCartJDTagEnable", "enable"));
    }

    /**
     * Raw text, unparsed, returned as the query gave it or "" on failure.
     */
    public String getFlowMapMidPosList() {
        return queryValue("jdma", "flowMapMidPosList", "list");
    }

    /**
     * Reads the list field of jdTagContinuousIdList into a cached list once.
     */
    public List<String> getJdTagContinuousIds() {
        if (jdTagContinuousIds != null) {
            return jdTagContinuousIds;
        }
        jdTagContinuousIds = new CopyOnWriteArrayList<String>();
        String json = queryValue("jdma", "jdTagContinuousIdList", "list");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                jdTagContinuousIds.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return jdTagContinuousIds;
    }

    /**
     * Cached page_id array from clickRollBackBlackPageIdList, built on first call.
     */
    public List<String> getClickRollBackBlackPageIds() {
        if (clickRollBackBlackPageIds != null) {
            return clickRollBackBlackPageIds;
        }
        clickRollBackBlackPageIds = new CopyOnWriteArrayList<String>();
        String json = queryValue("jdma", "clickRollBackBlackPageIdList", "page_id");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                clickRollBackBlackPageIds.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return clickRollBackBlackPageIds;
    }

    /**
     * Raw list text; unlike the cached List getters, this is looked up anew on each call.
     */
    public String getFlowEventIdBlackList() {
        return queryValue("jdma",
                "flowEventIdBlackList", "list");
    }

    /**
     * Raw text from the list field of flowRemovePageIdBlackList, fetched on every call.
     */
    public String getFlowRemovePageIdBlackList() {
        return queryValue("jdma",
                "flowRemovePageIdBlackList", "list");
    }

    /**
     * Raw text from the list field of flowRemoveSpmBlackList, fetched on every call.
     */
    public String getFlowRemoveSpmBlackList() {
        return queryValue("jdma",
                "flowRemoveSpmBlackList", "list");
    }

    /**
     * Caches the page_id array of pageEndPVBlackList on first call.
     */
    public List<String> getPageEndPvBlackList() {
        if (pageEndPvBlackList != null) {
            return pageEndPvBlackList;
        }
        pageEndPvBlackList = new CopyOnWriteArrayList<String>();
        String json = queryValue("jdma", "pageEndPVBlackList", "page_id");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                pageEndPvBlackList.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return pageEndPvBlackList;

    }

    /**
     * Both PV blacklists read the same item, jdTagPVBlackList, but separate fields: page_id here
     * and spm in getJdTagPvSpmBlackList, each cached in its own field.
     */
    public synchronized List<String> getJdTagPvPageBlackList() {
        if (jdTagPvPageBlackList != null) {
            return jdTagPvPageBlackList;
        }
        jdTagPvPageBlackList = new CopyOnWriteArrayList<String>();
        String json = queryValue("jdma", "jdTagPVBlackList", "page_id");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                jdTagPvPageBlackList.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return jdTagPvPageBlackList;
    }

    public synchronized List<String> getJdTagPvSpmBlackList() {

        if (jdTagPvSpmBlackList != null) {
            return jdTagPvSpmBlackList;
        }
        jdTagPvSpmBlackList = new CopyOnWriteArrayList<String>();
        String json = queryValue("jdma", "jdTagPVBlackList", "spm");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                jdTagPvSpmBlackList.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return jdTagPvSpmBlackList;

    }

    /**
     * Cached page_id array of pvLogIdBlackPageIdList, built on first call.
     */
    public List<String> getPvLogIdBlackPageIds() {
        if (pvLogIdBlackPageIds != null) {
            return pvLogIdBlackPageIds;
        }
        pvLogIdBlackPageIds = new CopyOnWriteArrayList<String>();
        String json = queryValue("jdma", "pvLogIdBlackPageIdList", "page_id");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                pvLogIdBlackPageIds.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return pvLogIdBlackPageIds;
    }

    /**
     * Opt-in: only "1" enables it.
     */
    public boolean isJdWebViewEnabled() {
        return "1".equals(queryValue("jdma", "jdWebViewEnable", "enable"));
    }

    /**
     * Affects later lookups only; lists already cached keep their old contents.
     */
    public void setSwitchQuery(ISwitchQuery switchQuery) {
        this.switchQuery = switchQuery;
    }

    /**
     * The caller's sid is used as the field name inside userPathWhiteList, so each sid reads its
     * own value.
     */
    public String getUserPathWhiteList(String sid) {
        return queryValue("jdma", "userPathWhiteList", sid);
    }

    /**
     * Parses the time field as an int, falling back to 4 when it is empty or not a valid int such
     * as "abc" or "4.5"; "7" gives 7.
     */
    public int getUserPathTime() {
        try {
            String time = queryValue("jdma", "userPathTimeSize", "time");
            if(!TextUtils.isEmpty(time)){
                return Integer.parseInt(time);
            }
        } catch (Exception e) {
        }
        return 4;
    }

    /**
     * Same parsing as getUserPathTime on the size field, with 10 as the fallback.
     */
    public int getUserPathSize() {
        try {
            String size = queryValue("jdma", "userPathTimeSize", "size");
            if(!TextUtils.isEmpty(size)){
                return Integer.parseInt(size);
            }
        } catch (Exception e) {

        }
        return 10;
    }

    /**
     * Reads the length field of the same item, falling back to 1024.
     */
    public int getUserPathLength() {
        try {
            String size = queryValue("jdma", "userPathTimeSize", "length");
            if(!TextUtils.isEmpty(size)){
                return Integer.parseInt(size);
            }
        } catch (Exception e) {

        }
        return 1024;
    }

    /**
     * Central lookup behind all key-based getters; returns "" when no query is set or when the
     * query throws an Exception, and passes the query's result through otherwise.
     */
    public String queryValue(String keyParams, String keyItem, String key) {
        if (switchQuery == null) {
            return "";
        }
        try {
            return switchQuery.getValueByKey(keyParams, keyItem, key);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
            return "";
        }
    }
}
