/*
 * Builds bundle paths from the app's files folder without creating or checking any of them.
 */
package com.weltetia.common.jdreactFramework.download;

import android.content.Context;

import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.utils.ReactVersionUtils;

import java.io.File;

/**
 * Where bundles live: files/jdreact/{module}/{version}/, with downloads in files/jdreact/download.
 */
public class ReactNativeFileManager {

    public static File getRootDir(Context context) {
        return new File(context.getFilesDir(), "jdreact");
    }

    public static File getRootDir() {
        // Takes the context from JDReactHelper, so it needs init to have run; before that the
        // context is null.
        return getRootDir(JDReactHelper.newInstance().getApplicationContext());
    }

    public static File getDownloadDir() {
        return new File(getRootDir(), "download");
    }

    public static File getModuleDir(Context context, String module) {
        return new File(getRootDir(context), module);
    }

    /**
     * The folder of the module's highest installed version, or null when none is installed.
     */
    public static PluginVersion getPluginDir(Context context, String module) {
        // mergedVersion picks the version; when it gives null no path is built.
        String version = ReactVersionUtils.mergedVersion(context, module);
        if (version == null) {
            return null;
        }
        File dir = new File(getModuleDir(context, module), version);
        // pluginCommonDir is left unset here.
        return new PluginVersion(module, version, dir.getAbsolutePath());
    }
}
