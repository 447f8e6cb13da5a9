/*
 * Turns the server's upgradeInfo JSON text into PluginDownloadInfo entries, copying each object's
 * fields into a PluginUpdateInfo that the entry wraps.
 */
package com.weltetia.common.jdreactFramework.download;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's upgradeInfo array into download entries.
 */
public class ReactUpdateModelHelper {

    /**
     * One entry per item of the array; an unreadable array gives an empty list.
     */
    public static List<PluginDownloadInfo> setPluginDownloadModel(String upgradeInfo) {
        List<PluginDownloadInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(upgradeInfo);
            for (int i = 0; i < array.length(); i++) {
                // Items that are not JSON objects, such as numbers, strings or null, are skipped,
                // so the list can be shorter than the array.
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                PluginUpdateInfo info = new PluginUpdateInfo();
                // A missing key gives an empty string here, and 0 or false for upgradeLevel and
                // isNeed, so a partial item still yields an entry.
                info.pluginUpdateName = item.optString("moduleCode");
                info.pluginUpdateVersion = item.optString("versionCode");
                info.pluginDownloadUrl = item.optString("zipPath");
                info.pluginSignature = item.optString("zipPathSignature");
                info.pluginCommonVersion = item.optString("commonVersion");
                info.upgradeLevel = item.optInt("upgradeLevel");
                info.isNeed = item.optBoolean("isNeed");
                list.add(new PluginDownloadInfo(info));
            }
        } catch (JSONException | NullPointerException e) {
            // Clearing drops any entries added before the failure, so the caller gets every entry
            // or none.
            list.clear();
        }
        return list;
    }
}
