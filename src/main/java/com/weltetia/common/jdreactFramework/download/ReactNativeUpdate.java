package com.weltetia.common.jdreactFramework.download;

import com.weltetia.common.jdreactFramework.utils.FileUtil;

/**
 * Housekeeping of bundle updates.
 */
public class ReactNativeUpdate {

    private static final ReactNativeUpdate INSTANCE = new ReactNativeUpdate();

    public static ReactNativeUpdate getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the downloaded packages that were not installed.
     */
    public void cleanUpdateInfoCache() {
        FileUtil.deleteDir(ReactNativeFileManager.getDownloadDir());
    }
}
