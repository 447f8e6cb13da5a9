package com.weltetia.common.jdreactFramework.utils;

import java.io.File;

/**
 * File helpers of the React framework.
 */
public class FileUtil {

    /**
     * Deletes a file or a folder with all it holds; a missing one is left as it is.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
