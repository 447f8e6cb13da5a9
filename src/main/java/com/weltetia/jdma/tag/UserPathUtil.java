/*
 * Records a bounded, in-memory trail of recent events and serializes the latest part of it.
 * `addUserPathData` checks the switches and a per-event rule string from `SwitchConfig`, builds a
 * JSON entry from the event's map through `buildUserPathJson` and `parseValue`, and appends it to
 * a shared list, dropping the oldest entry past the size limit. `getLatestUserPathString` walks
 * that list newest first, keeps entries inside the configured time window up to the size limit,
 * then trims the result to a maximum string length.
 */
package com.weltetia.jdma.tag;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.SwitchConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPathUtil {

    /**
     * Shared static list ordered oldest to newest; new entries are appended at the end and
     * trimming removes index 0. The copy-on-write list lets these index-based reads and writes run
     * from different threads without external locking.
     */
    private static final CopyOnWriteArrayList<JSONObject> userPathList = new CopyOnWriteArrayList<>();

    /**
     * Returns the JSON text of the entry it stored, or `""` when the feature is off, any argument
     * is empty, or `eventId` has no rule string.
     */
    public static String addUserPathData(Context context, String event_type, String eventId, HashMap<String, String> maMap) {
        if (!SwitchConfig.getInstance().isUserPathEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(eventId)) {
            LogUtil.w("JDMA_UserPathUtil", "addUserPathData id null return 0");
            return "";
        }
        if (TextUtils.isEmpty(event_type)) {
            LogUtil.w("JDMA_UserPathUtil", "addUserPathData type null return 1");
            return "";
        }
        if (maMap == null || maMap.size() == 0) {
            LogUtil.w("JDMA_UserPathUtil", "addUserPathData maMap null return 2");
            return "";
        }
        // Per-event rule string: either the literal `"-999"` or a JSON object of output keys, as
        // read by `buildUserPathJson`.
        String whiteListCache = SwitchConfig.getInstance().getUserPathWhiteList(eventId);
        if (TextUtils.isEmpty(whiteListCache)) {
            LogUtil.w("JDMA_UserPathUtil", "addUserPathData white list null return 3");
            return "";
        }
        String data = "";
        try {
            JSONObject jsonObject = buildUserPathJson(whiteListCache, event_type, eventId, maMap);
            data = jsonObject.toString();
            userPathList.add(jsonObject);
            // Only one entry is removed per add. Example: limit 3 with 3 stored entries; the add
            // makes 4, the check 4 > 3 holds, and index 0 (the oldest) is dropped, leaving 3.
            if (userPathList.size() > SwitchConfig.getInstance().getUserPathSize()) {
                userPathList.remove(0);
            }
        } catch (Exception e) {
            LogUtil.w("JDMA_UserPathUtil", "addClickJDTagData Exception");
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return data;
    }

    /**
     * Any exception is caught and the partly filled object is returned, so the caller still stores
     * whatever keys were set before the failure.
     */
    private static JSONObject buildUserPathJson(String whiteList, String event_type, String eventId, HashMap<String, String> maMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            String ctm = maMap.get("ctm");
            jsonObject.put("tp", event_type);
            jsonObject.put("id", eventId);
            jsonObject.put("ctm", ctm);
            if (LogUtil.isDebug()) {
                // In debug builds only, `ctm` is parsed as epoch milliseconds to add a readable
                // `"date"`. If `ctm` is missing or not a number, the parse throws and control
                // jumps to the catch, skipping the rule fields below.
                Date date = new Date(Long.parseLong(ctm));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String formattedDate = sdf.format(date);
                jsonObject.put("date", formattedDate);
            }
            // `"-999"` means the entry carries only `tp`, `id`, `ctm` (and `date` in debug), with
            // no extracted fields.
            if ("-999".equals(whiteList)) {
                return jsonObject;
            }
            // Each key of the rule object becomes an output key whose value comes from
            // `parseValue` applied to that key's rule object. A key whose rule is not a JSON
            // object gets `""`, because `parseValue` catches the resulting exception.
            JSONObject whiteListRules = new JSONObject(whiteList);
            Iterator<String> iterator = whiteListRules.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                jsonObject.put(key, parseValue(whiteListRules.optJSONObject(key), maMap));
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return jsonObject;
    }

    /**
     * Rule fields are `parsed_key`, `separator` and `index`, with `index` defaulting to 0.
     * Example: rule {`parsed_key`:`"a.b"`, `separator`:`"_"`, `index`:1} with `a` = `{"b":"x_y"}`.
     * The loop reads `"x_y"` from `a`'s JSON, the split gives [`x`, `y`], and the result is `"y"`.
     */
    private static String parseValue(JSONObject fieldJson, HashMap<String, String> maMap) {
        String fieldValue = "";
        try {
            String parsedKey = fieldJson.optString("parsed_key");
            String separator = fieldJson.optString("separator");
            int index = fieldJson.optInt("index");
            String value;
            if (parsedKey.contains(".")) {
                // nested key: each further part is read from the JSON value of the previous one
                String[] keys = parsedKey.split("\\.");
                int size = keys.length;
                String nestedValue = maMap.get(keys[0]);
                value = "";
                // The loop runs one step past the last nested lookup. Steps 1 to `size`-1 descend
                // one JSON level each, and the final step copies the result into `value`.
                for (int j = 1; j <= size; j++) {
                    if (j == keys.length) {
                        value = nestedValue;
                    } else {
                        // An empty intermediate value is left as is, so later levels are skipped
                        // and the result is `""`; `optString` also yields `""` for a missing key.
                        if (!TextUtils.isEmpty(nestedValue)) {
                            JSONObject jsonObject = new JSONObject(nestedValue);
                            nestedValue = jsonObject.optString(keys[j]);
                        }
                    }
                }
            } else {
                value = maMap.get(parsedKey);
            }
            if (value != null) {
                // `separator` is a regular expression for `String.split`. An `index` past the last
                // part throws, which the catch turns into an `""` result.
                fieldValue = TextUtils.isEmpty(separator) ? value : value.split(separator)[index];
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return fieldValue;
    }

    /**
     * Returns a JSON array string newest first, or `""` when the feature is off or nothing
     * qualifies.
     */
    public static String getLatestUserPathString() {
        if (!SwitchConfig.getInstance().isUserPathEnabled()) {
            return "";
        }
        if (null == userPathList || userPathList.size() == 0) {
            LogUtil.w("JDMA_UserPathUtil", "addUserPathData return null");
            return "";
        }
        long currentTime = System.currentTimeMillis();
        //转换毫秒
        long maxTime = (long) (SwitchConfig.getInstance().getUserPathTime() * 1000);
        int maxSize = SwitchConfig.getInstance().getUserPathSize();
        JSONArray userPathArray = new JSONArray();
        try {
            // Iterates from the newest entry backwards, so the array is ordered newest first.
            for (int i = userPathList.size() - 1; i >= 0; i--) {
                long ctmTime;
                try {
                    ctmTime = Long.parseLong(userPathList.get(i).optString("ctm"));
                } catch (NumberFormatException e) {
                    // Entries whose `ctm` is not a number are skipped rather than aborting the
                    // whole build.
                    continue;
                }
                if (currentTime - ctmTime <= maxTime) {
                    userPathArray.put(userPathList.get(i));
                }
                // Stops after `maxSize` entries have been collected; entries outside the time
                // window do not count toward this limit.
                if (userPathArray.length() >= maxSize) {
                    break;
                }
            }
            // Drops the last element, the oldest kept entry, until the serialized array is shorter
            // than the configured length, so the newest events survive the trim.
            while (userPathArray.toString().length() >= SwitchConfig.getInstance().getUserPathLength()) {
                userPathArray.remove(userPathArray.length() - 1);
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        if (LogUtil.isDebug()) {
            try {
                // Debug logging only. On an empty array, `get(0)` throws and the catch swallows
                // it.
                LogUtil.w("JDMA_UserPathUtil", "-----------------------------getLatestUserPathString eventId: " + ((JSONObject) userPathArray.get(0)).optString("id"));
                LogUtil.w("JDMA_UserPathUtil", "getLatestUserPathString userPathArray size: " + userPathArray.length());
                LogUtil.w("JDMA_UserPathUtil", "getLatestUserPathString mUserPathList size: " + userPathList.size());
                LogUtil.w("JDMA_UserPathUtil", "getLatestUserPathString String: " + userPathArray);
            } catch (Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        }

        // An empty result is returned as `""` instead of `"[]"`.
        if (userPathArray.length() == 0) {
            return "";
        }
        return userPathArray.toString();
    }
}
