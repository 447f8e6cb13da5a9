/*
 * Builds the flow-map permission from one JSON object. Scalar fields come through optString, so a
 * missing key becomes "". The department list is optional. The default-selected indexes are parsed
 * by the same BubbleListBean.parseIndexList that bubble responses use. The bean is Serializable,
 * and so are the DepartmentItemBean and IndexBean values it holds.
 */
package com.weltetia.jdma.bean.widget;

import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 流量图权限：账号、令牌、可看的日期区间与当前日期、部门、默认选中的指标
 */
public class PermissionBean implements Serializable {

    private final String pin;
    private final String accessToken;
    private final String startDate;
    private final String endDate;
    private final String curDate;
    private final DepartmentBean departmentBean;
    private final List<IndexBean> selectIndexBeanList;

    public PermissionBean(JSONObject json) {
        pin = json.optString("pin");
        accessToken = json.optString("access_token");
        startDate = json.optString("start_date");
        endDate = json.optString("end_date");
        curDate = json.optString("cur_date");
        JSONArray departments = json.optJSONArray("department_list");
        // departmentBean is null when department_list is absent or is not an array. Callers of
        // getDepartmentBean must check for null. An empty array gives a non-null bean with an
        // empty list.
        departmentBean = departments == null ? null : new DepartmentBean(departments);
        // parseIndexList always returns a list, so this field is never null. With no index_list it
        // is an empty ArrayList.
        selectIndexBeanList = new ArrayList<>(BubbleListBean.parseIndexList(json));
    }

    public String getPin() {
        return pin;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCurDate() {
        return curDate;
    }

    public DepartmentBean getDepartmentBean() {
        return departmentBean;
    }

    public List<IndexBean> getSelectIndexBeanList() {
        return selectIndexBeanList;
    }

    /**
     * 可选部门列表
     */
    public static class DepartmentBean implements Serializable {

        private final ArrayList<DepartmentItemBean> departmentItemList = new ArrayList<>();

        /**
         * Elements that are not JSON objects are skipped. For example, ["x", {"name":"A"}] yields
         * one department, so the list can be shorter than the array.
         */
        DepartmentBean(JSONArray departments) {
            for (int i = 0; i < departments.length(); i++) {
                JSONObject item = departments.optJSONObject(i);
                if (item != null) {
                    departmentItemList.add(new DepartmentItemBean(item));
                }
            }
        }

        public List<DepartmentItemBean> getDepartmentItemList() {
            return departmentItemList;
        }
    }
}
