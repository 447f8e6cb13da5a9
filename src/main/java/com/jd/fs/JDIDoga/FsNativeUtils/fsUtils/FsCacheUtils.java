/*
 * Measures and empties the app's internal cache directory, and the external cache directory when
 * external storage is mounted. getTotalCacheSize and clearAllCache walk both trees with the
 * recursive helpers getFolderSize and deleteDir, and getFormatSize turns the byte total into text.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存工具类：应用内部缓存目录与外部缓存目录
 */
public class FsCacheUtils {

    /**
     * 缓存总大小，格式化为 B/KB/MB/GB
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清除全部缓存，缓存目录本身保留；全部删除成功时返回 true
     */
    public static boolean clearAllCache(Context context) {
        boolean result = deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The &= operator does not short-circuit, so the external pass still runs after an
            // internal failure, and the result stays false.
            result &= deleteDir(context.getExternalCacheDir());
        }
        return result;
    }

    public static boolean deleteDir(File dir) {
        // A null dir, or one that cannot be listed such as a plain file, counts as nothing to
        // delete and returns true. Only the contents are removed, never dir itself.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return true;
        }
        boolean result = true;
        for (File child : children) {
            if (child.isDirectory()) {
                result &= deleteDir(child);
            }
            // A subdirectory is emptied first because File.delete fails on a non-empty folder.
            result &= child.delete();
        }
        return result;
    }

    public static long getFolderSize(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            // A plain file gives its length, and null or an unlistable folder adds 0.
            return file != null && file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Each step divides by 1024 and stops at GB, so 1536 gives 1.50KB while 2 TB stays
        // 2048.00GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
