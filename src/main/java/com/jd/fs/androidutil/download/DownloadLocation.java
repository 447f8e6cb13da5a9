/*
 * Enumerates download targets, each with a stable integer id, an optional MediaStore content Uri
 * and an optional public directory name; the four app-storage entries carry null for both.
 */
package com.jd.fs.androidutil.download;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

public enum DownloadLocation {
    /**
     * 系统公共下载目录，兼容 Android 10+ 和旧版本
     */
    PUBLIC_DOWNLOADS(0, getDownloadsUri(), Environment.DIRECTORY_DOWNLOADS),

    /**
     * 应用专属外部存储目录 getExternalFilesDir()
     */
    APP_EXTERNAL_FILES(1, null, null),  // 动态路径，由 Context 决定

    /**
     * 适用于缓存文件，系统可能会清理
     */
    APP_EXTERNAL_CACHE(2, null, null), // 动态路径，由 Context 决定

    /**
     * 适用于私有文件，如配置或日志，不会被系统清理
     */
    APP_INTERNAL_FILES(3, null, null), // 动态路径，由 Context 决定

    /**
     * 适用于缓存文件，系统可能会清理
     */
    APP_INTERNAL_CACHE(4, null, null), // 动态路径，由 Context 决定

    /**
     * 系统公共图片目录
     */
    PUBLIC_PICTURES(5, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES),

    /**
     * 系统公共视频目录
     */
    PUBLIC_MOVIES(6, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES);

    /**
     * Stable id, unique per constant from 0 to 6, that fromValue matches against.
     */
    private final int value;
    private final Uri contentUri;
    private final String directoryPath;

    DownloadLocation(int value, Uri contentUri, String directoryPath) {
        this.value = value;
        this.contentUri = contentUri;
        this.directoryPath = directoryPath;
    }

    /**
     * Linear scan over values(); an id with no constant, such as 7 or -1, throws
     * IllegalArgumentException instead of returning null.
     */
    public static DownloadLocation fromValue(int value) {
        for (DownloadLocation location : values()) {
            if (location.value == value) {
                return location;
            }
        }
        throw new IllegalArgumentException("No enum constant with value: " + value);
    }

    /**
     * Runs once while the enum initializes, so PUBLIC_DOWNLOADS keeps the Uri picked for the
     * running SDK level for the life of the process.
     */
    private static Uri getDownloadsUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        } else {
            // Below Android 10 MediaStore.Downloads is unavailable, so a fixed downloads provider
            // Uri is parsed instead.
            return Uri.parse("content://downloads/public_downloads");
        }
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public int getValue() {
        return value;
    }
}
