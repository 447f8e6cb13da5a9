package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;

public class FsUriUtils {
    /**
     * A null path throws NullPointerException on the first check, which ends up as "无效文件路径: null".
     */
    public static Uri parseUri(String path, @Nullable String relativeBaseDir) throws Exception {
        try {
            Uri uri;
            if (path.startsWith("content://")) {
                uri = Uri.parse(path);
            } else {
                if (path.startsWith("file://")) {
                    path = path.substring(7);
                }
                File fileTmp = new File(path);
                if (fileTmp.isAbsolute()) {
                    uri = Uri.fromFile(fileTmp);
                } else {
                    if (TextUtils.isEmpty(relativeBaseDir)) {
                        throw new IllegalArgumentException("判断路径(" +
                                path +
                                ")为相对路径，但入参relativeBaseDir为空");
                    }
                    // For example, base "/data/x" and path "a.jpg" give "/data/x/a.jpg".
                    String fullPath = relativeBaseDir + "/" + path;
                    uri = Uri.fromFile(new File(fullPath));
                }
            }
            return uri;
        } catch (Exception e) {
            LogUtils.e("FsUriUtils.getUriByPath",
                    "在解析 URI 或构建文件对象时出现错误: " +
                            e.getMessage());
            throw new IllegalArgumentException("无效文件路径: " + path);
        }
    }
}
