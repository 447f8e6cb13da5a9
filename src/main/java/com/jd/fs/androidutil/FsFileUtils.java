/*
 * File helpers for React Native callers. getFileInfo describes a path as a map of properties. Two
 * helpers convert between Base64 text and file bytes. Two more turn a URI into an absolute path,
 * and one removes a single leading slash. I/O and decoding failures are passed to the caller as
 * exceptions instead of being caught here.
 */
package com.jd.fs.androidutil;

import android.net.Uri;
import android.util.Base64;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FsFileUtils {



    /**
     * 获取文件信息
     */
    public static WritableMap getFileInfo(String localPath) throws Exception{
        WritableMap result = Arguments.createMap();
        File file = FileUtils.getFileByPath(localPath);
        result.putBoolean("exists", file.exists());                                                 // 文件是否存在
        result.putString("fileName", file.getName());                                               // 文件全称名（含扩展名）
        result.putString("parentPath", file.getParent());                                           // 文件夹
        // Size and time are sent as strings. For a missing file, File reports length 0 and
        // lastModified 0, so the map is still filled instead of failing.
        result.putString("fileSize", String.valueOf(file.length()));                                // 文件大小
        result.putString("lastModified", String.valueOf(file.lastModified()));                      // 最后修改时间

        // 其他文件信息
        result.putBoolean("isHidden", file.isHidden());         //是否为隐藏文件
        result.putBoolean("canRead", file.canRead());           //是否可读
        result.putBoolean("canWrite", file.canWrite());         //是否可写
        result.putBoolean("canExecute", file.canExecute());     //是否可执行
        result.putString("fileMD5", FileUtils.getFileMD5ToString(localPath));   //文件md5

        return result;
    }

    /**
     * 将base64编码的字符串转换为本地文件
     */
    public static boolean base64ToFile(String base64, String localPath) throws Exception {

        // Decoding runs first, so malformed Base64 throws IllegalArgumentException before any
        // folder or file is created.
        byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);

        File file = new File(localPath);
        File parentDir = file.getParentFile();
        // If folder creation fails, opening the stream below throws FileNotFoundException, and
        // nothing is written.
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }

        // 将字节数组写入文件
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(decodedBytes);
        } finally {
            fos.close();
        }

        return true;
    }

    /**
     * 将本地文件转换为base64编码的字符串
     */
    public static String fileToBase64(String localPath) throws Exception {

        File file = new File(localPath);
        // 读取文件内容到字节数组
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bytesMap = new ByteArrayOutputStream();
        // 从输入流中读取数据并写入字节数组输出流
        byte[] buffer = new byte[8192]; // 定义缓冲区大小
        int bytesRead;
        try {
            // Reads 8 KB at a time until read returns -1; a 20,000-byte file takes three reads, of
            // 8192, 8192 and 3616 bytes.
            while ((bytesRead = fis.read(buffer)) != -1) {
                bytesMap.write(buffer, 0, bytesRead);
            }
        } finally {
            fis.close();
        }
        // 将字节数组转换为 Base64 字符串
        byte[] bytes = bytesMap.toByteArray();
        bytesMap.close();
        // DEFAULT output adds a line break every 76 characters and one at the end, so receivers
        // must accept wrapped text.
        String content = Base64.encodeToString(bytes, Base64.DEFAULT);

        return content;
    }

    /**
     * 获取文件路径
     */
    public static String getPathFromUriString(String uri) throws Exception {
        return getPathFromUri(Uri.parse(uri));
    }

    /**
     * 获取文件路径
     */
    public static String getPathFromUri(Uri uri) throws Exception {
        return UriUtils.uri2File(uri).getAbsolutePath();
    }

    /**
     * 去掉字符串开头的/
     */
    public static String stripLeadingSlash(String path) {
        // Only one slash is removed, so "//a" becomes "/a"; a null path throws
        // NullPointerException.
        if (path.startsWith("/")) {
            return path.substring(1);
        }
        return path;
    }
}
