/*
 * Holds one module's startup measurements: millisecond timestamps as strings, heap use before and
 * after, the background flag, and at most five finished requests. transform2HashMap flattens this
 * into a string map for posting, encoding the requests as a JSON array. The methods that change
 * the request list are synchronized on the record.
 */
package com.weltetia.common.jdreactFramework.utils.performance;

import android.text.TextUtils;

import com.weltetia.common.jdreactFramework.utils.AbstractJDReactInitialHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RNPerformanceInfo {

    public String moduleName;
    public String moduleVersion;
    public String createTime;
    public String startLoadTime;
    public String endLoadTime;
    public String customDrawTime;
    public String endDrawTime;
    public String type;
    public String memBefore;
    public String memAfter;
    public boolean isBg;
    /**
     * Created on the first addNetInfo call; holds at most five entries.
     */
    private List<NetInfo> requestsInfo;

    /**
     * Returns null when there are no requests or JSON encoding fails; a null field is left out of
     * its object, because JSONObject.put removes the key for a null value.
     */
    private String convertNetInfo() {
        if(requestsInfo == null || requestsInfo.isEmpty()) {
            return null;
        }

        try {
            JSONArray array = new JSONArray();
            JSONObject object;
            for (NetInfo info : requestsInfo) {
                object = new JSONObject();
                object.put("functionID", info.functionID);
                object.put("startTime", info.startTime);
                object.put("endTime", info.endTime);
                object.put("errMsg", info.errMsg);
                object.put("errCode", info.errCode);
                array.put(object);
            }

            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Current time in whole seconds, zero-padded to ten digits; for example, 123456 ms gives
     * "0000000123".
     */
    public static String generateSessionId() {
        long sessionId = System.currentTimeMillis() / 1000;
        return String.format(Locale.ENGLISH, "%010d", sessionId);
    }

    public synchronized void addNetInfo(NetInfo info) {
        if (requestsInfo == null) {
            requestsInfo = new ArrayList<>();
        }
        // The limit of five matches the check in isNetInfoFull.
        if (requestsInfo.size() >= 5) {
            return;
        }
        requestsInfo.add(info);
    }

    public synchronized boolean isNetInfoFull() {
        return requestsInfo != null && requestsInfo.size() == 5;
    }

    @Override
    public String toString() {
        return transform2HashMap().toString();
    }

    public HashMap<String, String> transform2HashMap() {
        HashMap<String, String> map = new HashMap<>(18);
        map.put("moduleName", moduleName);
        // A missing module version is reported as "0.0", and a missing bundle type below as "0".
        map.put("moduleVersion", TextUtils.isEmpty(moduleVersion) ? "0.0" : moduleVersion);
        map.put("rnVersion",  AbstractJDReactInitialHelper.getJDReactFrameworkVersion());
        map.put("startTime", createTime);
        map.put("preLoadEnd", startLoadTime);
        map.put("jsLoadEnd", endLoadTime);
        map.put("mountEnd", endDrawTime);
        map.put("updateEnd", customDrawTime);
        map.put("memBefore", memBefore);
        map.put("memAfter", memAfter);
        map.put("bundleType", TextUtils.isEmpty(type) ? "0" : type);

        String netInfos = convertNetInfo();
        // The key is added only when there is at least one request and encoding succeeded.
        if (!TextUtils.isEmpty(netInfos)) {
            map.put("requestsInfo", netInfos);
        }

        long nowMillis = System.currentTimeMillis();
        // occurTime is in seconds with six decimals, so 1234 ms gives "1.234000"; sessionId is the
        // raw millisecond count, not generateSessionId.
        double currentTime = nowMillis / 1000.0;
        NumberFormat format = new DecimalFormat("0.000000");

        map.put("sessionId", String.valueOf(nowMillis));
        map.put("occurTime", format.format(currentTime));
        map.put("typeId", "10");
        map.put("chId", "3");

        // "startup" when a custom draw time was recorded, otherwise "auto".
        map.put("rtype", TextUtils.isEmpty(customDrawTime) ? "auto" : "startup");
        return map;
    }
}
