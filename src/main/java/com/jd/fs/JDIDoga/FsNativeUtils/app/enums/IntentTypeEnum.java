/*
 * Maps the intent-type strings carried by launch intents to constants, each with a display name
 * and a JS event name. getByKey resolves a string through KEY_MAP, which the static block fills
 * once after all constants are built. ShortcutHelper stores SHORTCUT's key as the "intentType"
 * extra of every shortcut intent.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.app.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * @apiDefine IntentType intent类型 字母大小写不能错
 * 目前支持2种方式
 * shortcut：APP快捷菜单
 * urlScheme：URL Scheme方式启动
 */
public enum IntentTypeEnum {
    /**
     * @apiParam {Enum} enum.shortcut app快捷菜单类型
     */
    SHORTCUT("shortcut", "APP快捷菜单", "onShortcutItemClick"),
    /**
     * @apiParam {Enum} enum.urlScheme 通过URLscheme方式打开APP
     */
    URL_SCHEME("urlScheme", "URL Scheme启动", "onAppOpenWithURL");

    /**
     * Keyed by each constant's key; getByKey returns null for any string that matches no key,
     * including null.
     */
    private static final Map<String, IntentTypeEnum> KEY_MAP = new HashMap<>();
    private String key;
    private String name;
    private String jsEventName;

    static {
        for (IntentTypeEnum value : IntentTypeEnum.values()) {
            KEY_MAP.put(value.getKey(), value);
        }
    }

    /**
     * Leaves jsEventName null; no constant here uses this form.
     */
    IntentTypeEnum(String key, String name) {
        this.key = key;
        this.name = name;
    }

    IntentTypeEnum(String key, String name, String jsEventName) {
        this.key = key;
        this.name = name;
        this.jsEventName = jsEventName;
    }

    public static IntentTypeEnum getByKey(String key) {
        return KEY_MAP.get(key);
    }

    public String getJsEventName() {
        return jsEventName;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Leaves out jsEventName.
        return "IntentTypeEnum{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
