/*
 * Holds the timing marks for one page stage and turns them into a JSON string; event_id stays
 * outside the JSON.
 */
package com.weltetia.jdma.minterface;

import org.json.JSONObject;

/**
 * 流量图性能打点（各阶段耗时）
 */
public class DragonBean {

    public String event_id = "";
    public String page_id = "";
    public String cur_time = "";
    public String last_time = "";
    public String h5_page_type = "";
    public String request_id = "";
    public String url = "";

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // A field set to null drops its key, since org.json removes a name put with a null
            // value.
            json.put("page_id", page_id).put("cur_time", cur_time).put("last_time", last_time)
                    .put("h5_page_type", h5_page_type).put("request_id", request_id).put("url", url);
        } catch (Exception e) {
            // plain strings only
        }
        return json.toString();
    }
}
