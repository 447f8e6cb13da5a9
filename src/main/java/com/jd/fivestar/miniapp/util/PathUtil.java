/*
 * Builds the storage layout under the app's internal files directory: an fs_mini_app base folder
 * and, for each app type, one of the stage folders tmp, new, cur and old.
 */
package com.jd.fivestar.miniapp.util;

import android.content.Context;

import java.io.File;

public class PathUtil {


    public static String getBaseDir(Context context) {
        File filesDir = context.getFilesDir();
        // With a null files directory the result begins at the separator, giving "/fs_mini_app".
        return StringUtil.concat(filesDir == null ? "" : filesDir.getAbsolutePath(), File.separator, "fs_mini_app");
    }

    public static String getTypePath(Context context, String appType, PathTypeEnum pathType) {
        String basePath = getBaseDir(context);
        // For example, type "home" with CUR gives base + "/home/cur".
        return StringUtil.concat(basePath, File.separator, appType, File.separator, pathType.value);
    }

    public enum PathTypeEnum {
        TMP("tmp"),
        NEW("new"),
        CUR("cur"),
        OLD("old");

        public final String value;

        PathTypeEnum(String value) {
            this.value = value;
        }
    }



}
