/*
 * Builds the JSON objects sent to the stats service: the app-info body for the config request and
 * one object per event. Event objects carry typeId 1 for new-user, 2 for page visit and 3 for page
 * stay. Each builder catches JSONException from put, logs it and still returns the object with the
 * fields set before the failure. The doc comments show the event objects inside the "datas" array
 * that ReportSender.postReport sends.
 */
package com.weltetia.lib.userAnalysis.report;

import com.weltetia.lib.userAnalysis.UserAnalysis;
import com.weltetia.lib.userAnalysis.model.PageVisitRecord;
import com.weltetia.lib.userAnalysis.utils.Log;
import com.weltetia.lib.userAnalysis.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventJsonBuilder {

    /**
     *json格式：
     * "appInfo": {
     *     "appKey": "xxx"
     *  }
     * @return  JSONObject
     */
    public static JSONObject buildAppInfo() {
        JSONObject appInfo = new JSONObject();
        try {
            // The app key is the only field, so the config request body is this one-entry object.
            appInfo.put("appKey", UserAnalysis.getInstance().getAppKey());
        }
        catch (JSONException ignored) {
            Log.exception("", ignored);
        }
        return appInfo;
    }

    /**
     * 页面访问事件 json格式：
     *  "datas": [
     *         {
     *             "typeId": 2,
     *             "occurTs": 1567093245240,
     *             "stayTime": 1393,
     *             "sourceType": "",
     *             "startSource": "",
     *             "interval": 0,
     *             "accessDepth": 1
     *         }
     *     ]
     * @param record 页面访问记录
     * @return JSONObject
     */
    public static JSONObject buildPageVisitJson(PageVisitRecord record) {
        JSONObject pageVisitJson = new JSONObject();
        try {
            pageVisitJson.put("typeId", 2);
            // The visit fields are copied from the record unchanged; nothing is computed here.
            pageVisitJson.put("occurTs", record.occurTs);
            pageVisitJson.put("stayTime", record.stayTime);
            pageVisitJson.put("sourceType", record.sourceType);
            pageVisitJson.put("startSource", record.startSource);
            pageVisitJson.put("interval", record.interval);
            pageVisitJson.put("accessDepth", record.accessDepth);
        }
        catch (JSONException e) {
            Log.exception("", e);
        }
        return pageVisitJson;
    }

    /**
     * 页面停留事件 json格式：
     *  "datas": [
     *         {
     *             "typeId": 3,
     *             "stayTime": 1393,
     *             "pageName": "",
     *             "isEntrance": 0,
     *             "isExit": 0,
     *             "nextPage": ""
     *         }
     *     ]
     * @return JSONObject
     */
    public static JSONObject buildPageStayJson(
            String pageName, boolean isEntrance, long stayTime, boolean isExit, String nextPageName) {
        JSONObject pageStayJson = new JSONObject();
        try {
            pageStayJson.put("typeId", 3);
            pageStayJson.put("stayTime", stayTime);
            pageStayJson.put("pageName", pageName);
            // Booleans become 1 or 0 because the documented format uses numbers for these flags.
            pageStayJson.put("isEntrance", isEntrance ? 1 : 0);
            pageStayJson.put("isExit", isExit ? 1 : 0);
            pageStayJson.put("nextPage", nextPageName);
        }
        catch (JSONException e) {
            Log.exception("", e);
        }
        return pageStayJson;
    }

    /**
     * 是否是新用户 json格式：
     *  "datas": [
     *         {
     *             "typeId": 1,
     *          	   "newUser", 0
     *         }
     *     ]
     * @return JSONObject
     */
    public static JSONObject buildNewUserJson() {
        JSONObject newUserJson = new JSONObject();
        try {
            newUserJson.put("typeId", 1);
            // The flag defaults to true when nothing has been stored and is set to false right
            // after being read. So on a fresh preference store the first call reports newUser 1
            // and later calls report 0.
            boolean newUser = SharedPrefs.getPrefs().getBoolean("new_user", true);
            newUserJson.put("newUser", newUser ? 1 : 0);
            SharedPrefs.getPrefs().edit().putBoolean("new_user", false).apply();
        }
        catch (JSONException e) {
            Log.exception("", e);
        }
        return newUserJson;
    }
}
