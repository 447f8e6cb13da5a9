package com.weltetia.sdk.jdupgrade;

/**
 * Stand-in for part of the maker's upgrade SDK (see JDUpgrade).
 */
public interface UpgradeCallback {
    void onChecked(boolean hasNewVersion, String message, String version);
}
