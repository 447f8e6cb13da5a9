package com.weltetia.common.jdreactFramework.download;

/**
 * An installed version of a bundle module and the folders that hold it.
 */
public class PluginVersion {
    public String pluginName;
    public String pluginVersion;
    public String pluginDir;
    public String pluginCommonDir;

    public PluginVersion(String pluginName, String pluginVersion, String pluginDir) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.pluginDir = pluginDir;
    }
}
