/*
 * Reads one selectable department from a JSON object. optString turns a missing key into an empty
 * string, so a parsed bean never returns null from its getters.
 */
package com.weltetia.jdma.bean.widget;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 可选部门：名称、分类key、分类类型
 */
public class DepartmentItemBean implements Serializable {

    private final String name;
    private final String categoryKey;
    private final String categoryType;

    /**
     * The fields are final and are read once here. Later changes to the JSON object do not reach
     * the bean.
     */
    public DepartmentItemBean(JSONObject json) {
        name = json.optString("name");
        categoryKey = json.optString("category_key");
        categoryType = json.optString("category_type");
    }

    public String getName() {
        return name;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public String getCategoryType() {
        return categoryType;
    }
}
