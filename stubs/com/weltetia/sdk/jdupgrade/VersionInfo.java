package com.weltetia.sdk.jdupgrade;

import org.json.JSONObject;

/**
 * Stand-in for part of the maker's upgrade SDK (see JDUpgrade).
 */
public class VersionInfo {
    /** 0 no newer version, 1 a newer version, 2 a newer version that must be installed. */
    public int state;
    public String version;
    public long size;
    public String url;
    public String urlMd5;
    public String fileMd5;
    public String installTitle;
    public String installText;
    public String installConfirm;
    public String installCancel;
    public String downloadTitle;
    public String downloadText;
    public String downloadConfirm;
    public String downloadCancel;
    public String customizeJsonString;

    static VersionInfo fromJson(JSONObject o) {
        VersionInfo v = new VersionInfo();
        v.state = o.optInt("state");
        v.version = o.optString("version");
        v.size = o.optLong("size");
        v.url = o.optString("url");
        v.urlMd5 = o.optString("urlMd5");
        v.fileMd5 = o.optString("fileMd5");
        v.installTitle = o.optString("installTitle");
        v.installText = o.optString("installText");
        v.installConfirm = o.optString("installConfirm");
        v.installCancel = o.optString("installCancel");
        v.downloadTitle = o.optString("downloadTitle");
        v.downloadText = o.optString("downloadText");
        v.downloadConfirm = o.optString("downloadConfirm");
        v.downloadCancel = o.optString("downloadCancel");
        v.customizeJsonString = o.optString("customize");
        return v;
    }
}
