package com.weltetia.common.jdreactFramework.download;

/**
 * Hears the download and install of one bundle update.
 */
public interface PluginListenerNew {
    void onDownloadProgressChanged(int progress);

    void onFinish(PluginUpdateInfo pluginUpdateInfo);

    void onFailure(String msg, String pluginName, boolean isFullPck, String pluginCommonVersion);
}
