/*
 * Parses the bubble-list response into indexes, corner badges keyed by name, an AB flag and the
 * bubbles. Every part is optional: a missing or wrongly typed section gives an empty collection or
 * "" rather than an error. The collections are built once in the constructor and returned live by
 * the getters.
 */
package com.weltetia.jdma.bean.widget.bubble;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 气泡列表应答：指标列表、角标（按角标key）、是否AB实验、各气泡
 */
public class BubbleListBean {

    private final List<IndexBean> indexBeanList;
    /**
     * Keys are the property names under corner_info, taken as they are. Because this is a HashMap,
     * iteration order is not the order used in the JSON.
     */
    private final HashMap<String, CornerInfoBean> cornerInfoMap = new HashMap<>();
    private final String isAb;
    private final List<BubbleListItemBean> itemBeanList = new ArrayList<>();

    public BubbleListBean(JSONObject json) {
        indexBeanList = parseIndexList(json);
        isAb = json.optString("is_ab");
        JSONObject corners = json.optJSONObject("corner_info");
        if (corners != null) {
            // An entry whose value is not an object is dropped. For example, {"a":{...},"b":"x"}
            // stores only "a".
            for (Iterator<String> keys = corners.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject corner = corners.optJSONObject(key);
                if (corner != null) {
                    cornerInfoMap.put(key, new CornerInfoBean(corner));
                }
            }
        }
        JSONArray items = json.optJSONArray("item_list");
        // The null check sits inside the loop condition, so an absent item_list simply skips the
        // loop.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                itemBeanList.add(new BubbleListItemBean(item));
            }
        }
    }

    /**
     * 应答中 index_list 的指标，没有时为空列表
     */
    public static List<IndexBean> parseIndexList(JSONObject json) {
        List<IndexBean> list = new ArrayList<>();
        JSONArray indexes = json.optJSONArray("index_list");
        for (int i = 0; indexes != null && i < indexes.length(); i++) {
            JSONObject index = indexes.optJSONObject(i);
            if (index != null) {
                list.add(new IndexBean(index));
            }
        }
        return list;
    }

    public List<IndexBean> getIndexBeanList() {
        return indexBeanList;
    }

    public HashMap<String, CornerInfoBean> getCornerInfoMap() {
        return cornerInfoMap;
    }

    public String getIsAb() {
        return isAb;
    }

    public List<BubbleListItemBean> getItemBeanList() {
        return itemBeanList;
    }
}
