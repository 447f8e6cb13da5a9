package com.jd.amon.sdk.JdBaseReporter.entity;

/**
 * Stand-in for the APM base reporter's user profile: the app and account the reports are for.
 */
public class UserProfile {
    private String sdkVersion;
    private String appId;
    private String accountId;
    private IAccountIdCallBack accountIdCallBack;
    private int availableRomSizeThreshold;
    private boolean reportByRealTime;
    private int maxDBDataCount;
    private Boolean online;

    public interface IAccountIdCallBack {
        String getAccountId();
    }

    public void setSdkVersion(String v) { sdkVersion = v; }
    public void setAppId(String id) { appId = id; }
    public String getAppId() { return appId; }
    public void setAccountId(String id) { accountId = id; }
    public void setAccountIdCallBack(IAccountIdCallBack cb) { accountIdCallBack = cb; }
    public void setAvailableRomSizeThreshold(int size) { availableRomSizeThreshold = size; }
    public void setReportByRealTime(boolean b) { reportByRealTime = b; }
    public void setMaxDBDataCount(int n) { maxDBDataCount = n; }
    public void setOnline(Boolean b) { online = b; }

    /** The callback, when set, wins over the id given. */
    public String getAccountId() {
        return accountIdCallBack != null ? accountIdCallBack.getAccountId() : accountId;
    }
}
