/*
 * Lists the built-in launcher shortcut icons, each as a lookup name, a drawable resource id and a
 * title. ShortcutHelper matches the "icon" field of each JS shortcut item against these keys, not
 * against the shortcut's own key. The static block fills KEY_TO_ENUM_MAP so getByKey can resolve a
 * name in one lookup.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.app.enums;

import com.jd.fs.JDIDoga.FsNativeUtils.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @apiDefine ShortcutIconType 快捷方式类型icon
 * 类型：String<br>
 * 控制快捷方式的icon图标；<br>
 * 需要在客户端内置icon文件，对照示例产品注册一份相同的icon资源即可；<br>
 */
public enum ShortcutEnum {

    /**
     * @apiParam {String} productSales 商品销售
     */
    PRODUCT_SALES("productSales", R.drawable.fs_native_utils_shortcut_product_sales, "商品销售"),

    /**
     * @apiParam {String} orderManager 订单管理
     */
    ORDER_MANAGER("orderManager", R.drawable.fs_native_utils_shortcut_order_manager, "订单管理"),

    /**
     * @apiParam {String} preStored 预存
     */
    PRE_STORED("preStored", R.drawable.fs_native_utils_shortcut_pre_stored, "预存"),

    /**
     * @apiParam {String} gxtIcon 观星台
     */
    GXT("gxtIcon", R.drawable.fs_native_utils_shortcut_gxt, "观星台"),
    /**
     * The lone semicolon ends the constant list after the trailing comma.
     */
    ;

    /**
     * getByKey returns null for an unknown name, and ShortcutHelper then skips that item as an
     * unsupported icon.
     */
    private static final Map<String, ShortcutEnum> KEY_TO_ENUM_MAP = new HashMap<>();

    private String key;
    private int icon;
    private String title;

    static {
        for (ShortcutEnum value : ShortcutEnum.values()) {
            KEY_TO_ENUM_MAP.put(value.key, value);
        }
    }

    ShortcutEnum(String key, int icon, String title) {
        this.key = key;
        this.icon = icon;
        this.title = title;
    }

    public static ShortcutEnum getByKey(String key) {
        return KEY_TO_ENUM_MAP.get(key);
    }

    /**
     * A drawable resource id, passed to IconCompat.createWithResource when the shortcut is built.
     */
    public int getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
