/*
 * Parses one bubble from JSON: id, name, AB flag and its rows. Missing strings become "". An
 * absent or non-array row_list leaves an empty row list.
 */
package com.weltetia.jdma.bean.widget.bubble;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个气泡（按楼层/物料id）：名称、是否AB实验、各行数据
 */
public class BubbleListItemBean {

    private final String id;
    private final String name;
    private final String isAB;
    private final List<BubbleListRowBean> rowList = new ArrayList<>();

    public BubbleListItemBean(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        isAB = json.optString("is_ab");
        JSONArray rows = json.optJSONArray("row_list");
        // Rows that are not JSON objects are skipped, so getRowList may be shorter than row_list.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) {
                rowList.add(new BubbleListRowBean(row));
            }
        }
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIsAB() {
        return isAB;
    }

    public List<BubbleListRowBean> getRowList() {
        return rowList;
    }
}
