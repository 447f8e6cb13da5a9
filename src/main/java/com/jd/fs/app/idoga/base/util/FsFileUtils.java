/*
 * Writes a byte array to a file, creating the parent directory first. The two methods differ only
 * in that one first requires the legacy external-storage write permission on devices below Android
 * 10. Both return true on success and report every failure by throwing, so false is never
 * returned.
 */
package com.jd.fs.app.idoga.base.util;

import android.Manifest;
import android.os.Build;

import com.blankj.utilcode.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FsFileUtils {

    public static boolean saveBytesWithStoragePermission(byte[] data, File saveFile) throws Exception {

        // 检查存储权限（仅Android 10以下需要）
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // On Q and later this check is skipped entirely, so the write goes ahead with no
            // permission test.
            if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                throw new Exception("缓存图片失败，没有存储权限");
            }
        }

        // 确保目录存在
        File parentDir = saveFile.getParentFile();
        if (!parentDir.exists()) {
            // A false result from mkdirs is treated as fatal, because opening the output stream in
            // a missing directory would fail anyway.
            boolean mkdirs = parentDir.mkdirs();
            if (!mkdirs){
                throw new Exception("创建目录失败: " + parentDir.getAbsolutePath());
            }
        }

        // 保存文件
        File file = new File(saveFile.getAbsolutePath());

        // Opening the stream truncates an existing file, so a second save to the same path
        // replaces its content.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(data);
        }

        return true;
    }

    public static boolean saveBytes(byte[] data, File saveFile) throws Exception {

        // 确保目录存在
        File parentDir = saveFile.getParentFile();
        if (!parentDir.exists()) {
            boolean mkdirs = parentDir.mkdirs();
            if (!mkdirs){
                throw new Exception("创建目录失败: " + parentDir.getAbsolutePath());
            }
        }

        // 保存文件
        try (FileOutputStream outputStream = new FileOutputStream(saveFile)) {
            outputStream.write(data);
        }

        return true;
    }

}
