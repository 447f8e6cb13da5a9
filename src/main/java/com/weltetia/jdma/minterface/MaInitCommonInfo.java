/*
 * Plain holder of the common values the host supplies at init: app_device starts as "android" and
 * every other field as empty, and only pin, a2 and lang have getters.
 */
package com.weltetia.jdma.minterface;

/**
 * 宿主初始化埋点SDK时提供的公共信息
 */
public class MaInitCommonInfo {

    public String site_id = "";
    public String app_device = "android";
    public String appv = "";
    public String pin = "";
    public String a2 = "";
    public String lang = "";

    public String getPin() {
        return pin;
    }

    public String getA2() {
        return a2;
    }

    public String getLang() {
        return lang;
    }
}
