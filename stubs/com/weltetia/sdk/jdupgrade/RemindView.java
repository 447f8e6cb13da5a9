package com.weltetia.sdk.jdupgrade;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for part of the maker's upgrade SDK (see JDUpgrade).
 */
public abstract class RemindView {
    RemindType remindType;
    VersionInfo versionInfo;
    Runnable onConfirm;
    Runnable onCancel;

    public abstract View onCreateView(Context context);

    public void onResume() {
    }

    private boolean installing() {
        return remindType == RemindType.INSTALL_REMIND;
    }

    public String getRemindTitle() {
        return installing() ? versionInfo.installTitle : versionInfo.downloadTitle;
    }

    public String getRemindSubTitle() {
        return versionInfo.version;
    }

    public String getRemindContent() {
        return installing() ? versionInfo.installText : versionInfo.downloadText;
    }

    public String getConfirmButtonText() {
        return installing() ? versionInfo.installConfirm : versionInfo.downloadConfirm;
    }

    public String getCancelButtonText() {
        return installing() ? versionInfo.installCancel : versionInfo.downloadCancel;
    }

    /** Closes the prompt; with dontRemind, this version is not offered again by a limited check. */
    public void cancel(boolean dontRemind) {
        if (dontRemind) {
            JDUpgrade.ignoreVersion(versionInfo.version);
        }
        if (onCancel != null) {
            onCancel.run();
        }
    }

    public void confirm() {
        if (onConfirm != null) {
            onConfirm.run();
        }
    }
}
