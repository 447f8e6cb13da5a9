/*
 * Immutable description of one resource package version. getUid, getId and getName all return the
 * same uid. needUpdate is true only for RefreshModeEnum.Force, so both Next and a null refresh
 * mode give false.
 */
package com.jd.fivestar.miniapp;

/**
 * 资源包版本信息。uid 同时是资源的 id 与目录名（fs_mini_app/&lt;uid&gt;）
 */
public class VersionInfo {

    private final String uid;
    private final String version;
    private final String resourceUrl;
    private final String publishTime;
    private final RefreshModeEnum refreshMode;

    /**
     * Nothing is checked here; any field may be null, as the caller passes it.
     */
    public VersionInfo(String uid, String version, String resourceUrl, String publishTime, RefreshModeEnum refreshMode) {
        this.uid = uid;
        this.version = version;
        this.resourceUrl = resourceUrl;
        this.publishTime = publishTime;
        this.refreshMode = refreshMode;
    }

    public String getUid() {
        return uid;
    }

    public String getId() {
        return uid;
    }

    public String getName() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    /**
     * Force：下载后立即替换当前资源；Next：下次准备本地资源时再替换
     */
    public boolean needUpdate() {
        return refreshMode == RefreshModeEnum.Force;
    }

    public enum RefreshModeEnum {
        Force,
        Next
    }
}
