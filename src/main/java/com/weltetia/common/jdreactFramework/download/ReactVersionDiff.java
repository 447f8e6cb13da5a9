/*
 * Filters server update entries down to those newer than the highest installed version of their
 * module, or whose module has nothing installed.
 */
package com.weltetia.common.jdreactFramework.download;

import android.text.TextUtils;

import com.weltetia.common.jdreactFramework.utils.ReactVersionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the updates that are newer than the installed bundles.
 */
public class ReactVersionDiff {

    /**
     * Null input gives an empty list, and null entries or entries lacking a name or version are
     * skipped. For example, installed 1.9 and offered 1.10 is kept, while installed 1.10 and
     * offered 1.10 is dropped.
     */
    public static List<PluginDownloadInfo> getReactDownloadLists(List<PluginDownloadInfo> infos) {
        List<PluginDownloadInfo> result = new ArrayList<>();
        if (infos == null) {
            return result;
        }
        for (PluginDownloadInfo info : infos) {
            PluginUpdateInfo update = info == null ? null : info.getPluginResult();
            if (update == null || TextUtils.isEmpty(update.pluginUpdateName) || TextUtils.isEmpty(update.pluginUpdateVersion)) {
                continue;
            }
            String local = ReactVersionUtils.mergedVersion(update.pluginUpdateName);
            if (local == null || ReactVersionUtils.compareVersion(local, update.pluginUpdateVersion) < 0) {
                result.add(info);
            }
        }
        return result;
    }
}
