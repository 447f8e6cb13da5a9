package com.weltetia.common.jdreactFramework.utils;

import android.content.Context;

import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.download.PluginVersion;
import com.weltetia.common.jdreactFramework.download.ReactNativeFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Versions of the installed bundles, read from their folders: each finished install is a folder
 * named by its version under the module's folder.
 */
public class ReactVersionUtils {

    /**
     * The highest installed version of the module, or null.
     */
    public static String mergedVersion(String module) {
        return mergedVersion(JDReactHelper.newInstance().getApplicationContext(), module);
    }

    public static String mergedVersion(Context context, String module) {
        String best = null;
        for (PluginVersion version : listVersions(context, module, null)) {
            if (best == null || compareVersion(version.pluginVersion, best) > 0) {
                best = version.pluginVersion;
            }
        }
        return best;
    }

    /**
     * Every installed version of the module.
     */
    public static ArrayList<PluginVersion> getPluginVersionListsMap(String module) {
        return getPluginVersionListsMap(module, null);
    }

    /**
     * Every installed version of the module except keepVersion (null keeps none).
     */
    public static ArrayList<PluginVersion> getPluginVersionListsMap(String module, String keepVersion) {
        return listVersions(JDReactHelper.newInstance().getApplicationContext(), module, keepVersion);
    }

    /**
     * The highest installed version; with checkBundle, only when its folder holds
     * {module}.jsbundle.
     */
    public static PluginVersion getPluginVersionPath(boolean checkBundle, String module) {
        PluginVersion version = ReactNativeFileManager.getPluginDir(JDReactHelper.newInstance().getApplicationContext(), module);
        if (version != null && checkBundle && !new File(version.pluginDir, module + ".jsbundle").isFile()) {
            return null;
        }
        return version;
    }

    /**
     * Module name to highest installed version, for every installed module.
     */
    public static Map<String, String> getMergedPluginVersionLists() {
        Context context = JDReactHelper.newInstance().getApplicationContext();
        Map<String, String> versions = new HashMap<>();
        File[] modules = ReactNativeFileManager.getRootDir(context).listFiles();
        if (modules != null) {
            for (File module : modules) {
                String version = mergedVersion(context, module.getName());
                if (version != null) {
                    versions.put(module.getName(), version);
                }
            }
        }
        return versions;
    }

    /**
     * Dot-separated numeric comparison: "1.10" is above "1.9", "1.2" equals "1.2.0". A part that
     * is no number counts as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? toInt(pa[i]) : 0;
            int nb = i < pb.length ? toInt(pb[i]) : 0;
            if (na != nb) {
                return Integer.compare(na, nb);
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static ArrayList<PluginVersion> listVersions(Context context, String module, String keepVersion) {
        ArrayList<PluginVersion> list = new ArrayList<>();
        File[] dirs = ReactNativeFileManager.getModuleDir(context, module).listFiles();
        if (dirs == null) {
            return list;
        }
        for (File dir : dirs) {
            // Folders starting with "." are installs in progress.
            if (dir.isDirectory() && !dir.getName().startsWith(".") && !dir.getName().equals(keepVersion)) {
                list.add(new PluginVersion(module, dir.getName(), dir.getAbsolutePath()));
            }
        }
        return list;
    }
}
