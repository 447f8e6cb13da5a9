/*
 * Keeps the queue of pending event objects and persists it across launches. The singleton loads
 * the saved array when first created, and enqueue appends at the tail. ReportTask takes batches
 * from the head and puts failed ones back there. save writes the queue to the "data_cache"
 * preference.
 */
package com.weltetia.lib.userAnalysis.report;

import com.weltetia.lib.userAnalysis.utils.Log;
import com.weltetia.lib.userAnalysis.utils.SharedPrefs;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报数据缓存。
 * <p>
 * 将数据存储到SharedPreferences中，下次启动时读取，继续发送。
 */
public class ReportCache {

    public static ReportCache instance = null;
    public LinkedList<JSONObject> cache;

    public ReportCache() {
        cache = new LinkedList<>();
        // 初始化时，先把存在SharedPreferences中的数据取出来
        loadFromPrefs();
    }

    public static ReportCache getInstance() {
        if (instance == null) {
            synchronized (ReportCache.class) {
                if (instance == null) {
                    instance = new ReportCache();
                }
            }
        }
        return instance;
    }
    
    /**
     * 入队。
     */
    public final void enqueue(JSONObject event) {
        cache.add(event);
    }

    /**
     * 存储到SharedPreferences中。
     */
    public final void save() {
        // Drops the oldest entries so at most 1000 are kept. With 1005 queued, the first five are
        // removed, from the in-memory queue as well as from what is stored.
        while (cache.size() > 1000) {
            cache.removeFirst();
        }
        String value = new JSONArray(cache).toString();
        SharedPrefs.getPrefs().edit().putString("data_cache", value).apply();
        Log.debug("save data to sp : " + cache.toString());
    }

    /**
     * 从SharedPreferences中读取。
     */
    public final void loadFromPrefs() {
        // Stored entries are appended after whatever the queue already holds. If the string is
        // malformed, entries parsed before the error stay queued and the error is logged.
        String cacheDataStr = SharedPrefs.getString("data_cache", "[]");
        Log.debug("cached data : " + cacheDataStr);
        try {
            JSONArray cacheDataArray = new JSONArray(cacheDataStr);
            for (int i = 0; i < cacheDataArray.length(); i++) {
                JSONObject event = cacheDataArray.getJSONObject(i);
                cache.add(event);
            }
        }
        catch (JSONException e) {
            Log.exception("", e);
        }
    }
}
