package com.weltetia.sdk.jdupgrade;

/**
 * Stand-in for part of the maker's upgrade SDK (see JDUpgrade).
 */
public interface BaseInfoProvider {
    String getAppPackageName();
    String getAppPartnerName();
    String getAppUUID();
    String getAppUserID();
    String getAppVersionCode();
    String getAppVersionName();
    String getDeviceBrandName();
    String getDeviceModelName();
    String getDeviceSupportedABIs();
    String getNetWorkType();
    int getOsVersionCode();
    String getOsVersionName();
}
