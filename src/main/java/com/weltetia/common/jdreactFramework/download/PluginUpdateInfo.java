package com.weltetia.common.jdreactFramework.download;

/**
 * One bundle update offered by the server: module, version, where to download it and the MD5 of
 * the package.
 */
public class PluginUpdateInfo {
    public String pluginUpdateName;
    public String pluginUpdateVersion;
    /**
     * URL given by the server (zipPath).
     */
    public String pluginDownloadUrl;
    /**
     * URL actually downloaded; pluginDownloadUrl when empty.
     */
    public String realDownloadUrl;
    /**
     * MD5 (hex) of the package (zipPathSignature); empty skips the check.
     */
    public String pluginSignature;
    public String pluginCommonVersion;
    public int upgradeLevel;
    public boolean isNeed;
    /**
     * 0 for a full package.
     */
    public int downType;

    @Override
    public String toString() {
        return "PluginUpdateInfo{" + pluginUpdateName + " " + pluginUpdateVersion + " " + pluginDownloadUrl + "}";
    }
}
