/*
 * Holds one app's update metadata as strings parsed from a JSON object. The constructor copies
 * each known key into the field of the same name and skips absent keys, so a missing key leaves
 * its field null. Null or blank input leaves every field null.
 */
package com.garvanex.update;

import org.json.JSONException;
import org.json.JSONObject;

public class AppJson {
    public String apkVersionId;    //版本ID
    public String apkName;         //应用名称
    public String packName;        //应用包名
    public String versionCode;     //应用版本码
    public String versionName;     //应用版本名称
    public String icoUrl;          //应用图标
    public String screenIcoUrl;    //应用小图标
    public String faceIcoUrl;      //应用首屏图标
    public String adIcoUrl;        //应用广告图标
    public String apkSize;         //应用大小
    public String apkInfo;         //应用简介
    public String updateInfo;      //更新信息
    public String updateDate;      //更新时间
    public String minSdkVersion;   //最低支持系统版本号
    public String categoryName;    //应用分类
    /**
     * Filled from the JSON key isUpdateForce, the only field whose key differs from its name.
     */
    public String updateForce;     //是否强制更新

    public AppJson(String jsonString){
        // trim() makes a whitespace-only string count as empty, so it skips parsing.
        if(jsonString!=null && !jsonString.trim().isEmpty()){
            try {
                // Text that is not a JSON object throws here, before any field is set. The
                // exception is printed, and construction finishes with every field null instead of
                // failing.
                JSONObject object = new JSONObject(jsonString);
                // Each key is read only after has() finds it, so an absent key never reaches
                // getString. A failure on one key stops the remaining assignments but keeps the
                // earlier ones.
                if(object.has("apkVersionId")){
                    this.apkVersionId = object.getString("apkVersionId");
                }
                if(object.has("apkName")){
                    this.apkName = object.getString("apkName");
                }
                if(object.has("packName")){
                    this.packName = object.getString("packName");
                }
                if(object.has("versionCode")){
                    this.versionCode = object.getString("versionCode");
                }
                if(object.has("versionName")){
                    this.versionName = object.getString("versionName");
                }
                if(object.has("icoUrl")){
                    this.icoUrl = object.getString("icoUrl");
                }
                if(object.has("screenIcoUrl")){
                    this.screenIcoUrl = object.getString("screenIcoUrl");
                }
                if(object.has("faceIcoUrl")){
                    this.faceIcoUrl = object.getString("faceIcoUrl");
                }
                if(object.has("adIcoUrl")){
                    this.adIcoUrl = object.getString("adIcoUrl");
                }
                if(object.has("apkSize")){
                    this.apkSize = object.getString("apkSize");
                }
                if(object.has("apkInfo")){
                    this.apkInfo = object.getString("apkInfo");
                }
                if(object.has("updateInfo")){
                    this.updateInfo = object.getString("updateInfo");
                }
                if(object.has("updateDate")){
                    this.updateDate = object.getString("updateDate");
                }
                if(object.has("minSdkVersion")){
                    this.minSdkVersion = object.getString("minSdkVersion");
                }
                if(object.has("categoryName")){
                    this.categoryName = object.getString("categoryName");
                }
                if(object.has("isUpdateForce")){
                    this.updateForce = object.getString("isUpdateForce");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the raw isUpdateForce text; nothing here converts it to a boolean.
     */
    public String getUpdateForce() {
        return updateForce;
    }
}
