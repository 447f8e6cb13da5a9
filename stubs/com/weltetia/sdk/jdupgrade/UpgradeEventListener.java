package com.weltetia.sdk.jdupgrade;

/**
 * Stand-in for part of the maker's upgrade SDK (see JDUpgrade).
 */
public interface UpgradeEventListener {
    void onShowRemindDialog(RemindType remindType, UpgradeType upgradeType);
    void onCloseRemindDialog(RemindType remindType, UpgradeType upgradeType);
    void onDownloadStart(boolean showing);
    void onDownloadFinish(boolean showing);
    void onMessage(String code, String message);
}
