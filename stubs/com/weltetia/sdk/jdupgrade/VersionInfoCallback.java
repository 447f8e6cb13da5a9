package com.weltetia.sdk.jdupgrade;

/**
 * Stand-in for part of the maker's upgrade SDK (see JDUpgrade).
 */
public interface VersionInfoCallback {
    void onStart();
    void onError();
    void onSuccess(VersionInfo versionInfo);
}
