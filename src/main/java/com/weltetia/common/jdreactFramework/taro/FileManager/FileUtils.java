/*
 * Static helpers behind the React Native file module, working on plain path strings and building
 * WritableMap and WritableArray results. The stat helpers report size and times as strings, with
 * times converted from milliseconds to seconds. On API 26 and above they read NIO attributes, and
 * otherwise fall back to lastModified. The listing helpers walk subdirectories recursively and
 * push into the array the caller passes, so the result is one flat list. The rest copy, write,
 * append, delete, rename and extract zip archives.
 */
package com.weltetia.common.jdreactFramework.taro.FileManager;

import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    // 获取文件信息
    public static WritableMap getFileInfo(String filePath) {
        // Returns null when the path does not exist, which callers turn into a rejection or a null
        // result.
        File file = new File(filePath);

        if (!file.exists()) {
            return null;
        }

        WritableMap wm = Arguments.createMap();
        wm.putBoolean("isFile", file.isFile());
        wm.putBoolean("isDirectory", file.isDirectory());
        // Size is sent as a string, and times are milliseconds times 0.001 formatted as a double,
        // so 1500 ms becomes "1.5".
        wm.putString("size", String.valueOf(file.length()));
        wm.putString("lastModifiedTime", String.valueOf(file.lastModified() * 0.001));

        // Files.readAttributes 需要 API 26 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Path path = Paths.get(filePath);
                BasicFileAttributes att = Files.readAttributes(path, BasicFileAttributes.class);
                wm.putString("lastAccessedTime", String.valueOf(att.lastAccessTime().toMillis() * 0.001));
                // Returning here skips the fallback below, so lastAccessedTime is written only
                // once.
                return wm;
            }catch (IOException e) {
                e.printStackTrace();
            }
        }

        wm.putString("lastAccessedTime", String.valueOf(file.lastModified() * 0.001));
        return wm;
    }

    /**
     * Directories are recursed into but never recorded, and the same array is shared by every
     * level, so a tree with files /d/a and /d/s/b yields two entries. A missing path or
     * non-directory returns the array unchanged.
     */
    public static WritableArray getFileInfos(WritableArray fileStatList, String dirPath) {

        File dir = new File(dirPath);
        //判断文件是否存在
        if (!dir.exists()) {
            return fileStatList;
        }
        //判断是否是文件夹
        if (!dir.isDirectory()) {
            return fileStatList;
        }
        //遍历文件夹
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, which is treated the same as an empty directory.
        if (files == null || (files.length == 0)) {
            return fileStatList;
        }
        for (File item : files) {
            if (item.isDirectory()) {
                getFileInfos(fileStatList, item.getAbsolutePath());
                continue;
            }
            WritableMap wm = Arguments.createMap();
            wm.putBoolean("isFile", item.isFile());
            wm.putBoolean("isDirectory", item.isDirectory());
            wm.putString("size", String.valueOf(item.length()));
            wm.putString("lastModifiedTime", String.valueOf(item.lastModified() * 0.001));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Path path = Paths.get(item.getAbsolutePath());
                    BasicFileAttributes att = Files.readAttributes(path, BasicFileAttributes.class);
                    wm.putString("lastAccessedTime", String.valueOf(att.lastAccessTime().toMillis() * 0.001));
                    // Pushing and then continuing keeps the fallback below from pushing a second
                    // map for the same file.
                    fileStatList.pushMap(wm);
                    continue;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            wm.putString("lastAccessedTime", String.valueOf(item.lastModified() * 0.001));
            fileStatList.pushMap(wm);
        }
        return fileStatList;
    }

    /**
     * Uses the same flat recursive walk as getFileInfos, but records path, size and creation time;
     * below API 26 or on error, lastModified stands in for creation time.
     */
    public static WritableArray getFileListInfo(WritableArray fileStatList, String dirPath) {
        File dir = new File(dirPath);
        //判断文件是否存在
        if (!dir.exists()) {
            return fileStatList;
        }
        //判断是否是文件夹
        if (!dir.isDirectory()) {
            return fileStatList;
        }
        //遍历文件夹
        File[] files = dir.listFiles();
        if (files == null || (files.length == 0)) {
            return fileStatList;
        }
        for (File item : files) {
            if (item.isDirectory()) {
                getFileListInfo(fileStatList, item.getAbsolutePath());
                continue;
            }
            WritableMap wm = Arguments.createMap();

            wm.putString("filePath", item.getAbsolutePath());
            wm.putString("size", String.valueOf(item.length()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Path path = Paths.get(item.getAbsolutePath());
                    BasicFileAttributes att = Files.readAttributes(path, BasicFileAttributes.class);
                    wm.putString("createTime", String.valueOf(att.creationTime().toMillis() * 0.001));
                    fileStatList.pushMap(wm);
                    continue;
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }

            wm.putString("createTime", String.valueOf(item.lastModified() * 0.001));
            fileStatList.pushMap(wm);
        }

        return fileStatList;
    }

    //读取文件列表
    public static WritableArray readDir(WritableArray fileList, String dirPath) throws Exception{
        // Unlike the stat walkers, this throws on an empty, missing or non-directory path.
        // Recursive calls pass these checks because they only visit listed subdirectories.
        if (TextUtils.isEmpty(dirPath)){
            throw new Exception("dirPath is Empty");
        }

        File mFile = new File(dirPath);
        if (!mFile.exists()){
            throw new Exception("dirPath not exist");
        }
        if (!mFile.isDirectory()){
            throw new Exception("dirPath not dir");
        }

        File[] files = mFile.listFiles();
        if (files != null){
            for (File item : files){
                if (item.isDirectory()){
                    readDir(fileList, item.getAbsolutePath());
                }else {
                    fileList.pushString(item.getAbsolutePath());
                }
            }
        }

        return fileList;
    }

    // 读取文件, encoding 非空时返回按该编码解码的字符串，为空时返回字节数组
    public static Object read(String filePath, int position, int length, String encoding) throws Exception{

        // The position is set on the channel before any buffered read, so reading starts at that
        // byte offset.
        FileInputStream fileInputStream = new FileInputStream(filePath);
        fileInputStream.getChannel().position(position);

        BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n = 0;
            while ((n = bufferedInputStream.read(buf)) != -1) {
                // A length of 0 means no limit, so every chunk is copied until end of stream.
                if (length == 0) {
                    out.write(buf, 0, n);
                    continue;
                }

                // 当读到的字节数小于要读的分块时, 只读取小分块长度的字节
                if ( length <= n){
                    out.write(buf, 0, length);
                    break;
                }

                out.write(buf, 0, n);
                length = length - n;
            }

            byte[] data = out.toByteArray();

            if (TextUtils.isEmpty(encoding)) {
                WritableArray array = Arguments.createArray();
                for (byte b : data) {
                    // Masking turns Java's signed byte into 0–255, so byte -1 is sent as 255.
                    array.pushInt(b & 0xFF);
                }

                return array;
            }

            // An unknown encoding name throws UnsupportedEncodingException, which the module turns
            // into a rejection.
            return new String(data, encoding);
        } finally {

            // Closing the buffered stream also closes the wrapped FileInputStream.
            bufferedInputStream.close();

            if (null != out) {
                out.close();
            }
        }
    }


    public static boolean isFileExist(String filePath){
        return new File(filePath).exists();
    }

    // 获取参数指定文件大小
    public static long getFileSize(String filePath) {
        // File.length returns 0 for a missing file, so this cannot tell an absent file from an
        // empty one.
        File file = new File(filePath);
        return file.length();
    }

    // 创建父目录
    public static void mkParentDirs(String filePath) {
        // Only "/" is recognised as a separator, and lastIndex must be above 0. "/data/x/f.txt"
        // creates "/data/x", while "f.txt" or "/f.txt" creates nothing.
        int lastIndex = filePath.lastIndexOf("/");

        if (lastIndex > 0){
            filePath = filePath.substring(0, lastIndex);
            File file = new File(filePath);
            file.mkdirs();
        }

    }

    // 拷贝文件到指定路径
    public static void copyFile(File srcFile, File destFile) throws IOException {

        // 读取源文件全部字节并包装为输入流
        ByteArrayInputStream bis = new ByteArrayInputStream(getBytesFromFile(srcFile));
        // The whole source is already read into memory before this line, so a missing source
        // throws before the destination is created or truncated.
        OutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));

        try {
            // 创建存储的字节数组
            byte[] bs = new byte[1024 * 4];

            int len;// 接收读取的内容

            while ((len = bis.read(bs)) != -1) {
                bos.write(bs, 0, len);// 向文件里边写入内容
            }

            // Flushing pushes the last buffered bytes to the file before the streams are closed in
            // finally.
            bos.flush();

        } finally {

            // 关闭读取流
            try {
                bis.close();
                // 关闭写入流
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The destination's parent directories are created first, so copying into a new folder works.
     */
    public static void copyFile(String tempFilePath, String filePath) throws IOException {

        mkParentDirs(filePath);
        File tempFile = new File(tempFilePath);
        File file = new File(filePath);

        copyFile(tempFile, file);
    }

    // 读取文件为字节数组
    public static byte[] getBytesFromFile(File f) throws IOException {
        // A null file yields null rather than an exception.
        if (f == null) {
            return null;
        }

        FileInputStream stream = null;
        ByteArrayOutputStream out = null;
        try {
            stream = new FileInputStream(f);
            out = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = stream.read(b)) != -1) {
                out.write(b, 0, n);
            }

            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // data; the second close in finally is a no-op.
            stream.close();
            out.close();

            return out.toByteArray();
        } finally {
            try {
                if (stream != null)
                    stream.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 递归删除文件夹
    public static boolean deleteDir(File file, boolean recursive) {
        // Null is treated as already deleted and returns true.
        if (file == null) {
            return true;
        }

        // 如果是文件夹
        if (file.isDirectory() && recursive) {
            File files[] = file.listFiles();

            // 列出子文件成功时逐个删除
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    boolean success = deleteDir(files[i], true);

                    if (!success) {
                        return false;
                    }
                }
            }
        }

        // 删除空文件夹或文件
        return file.delete();
    }

    /**
     * Returns whatever File.renameTo reports; the target's parent must already exist.
     */
    public static boolean rename(String fromPath, String targetPath) {
        File fromFile = new File(fromPath);
        File targetFile = new File(targetPath);

        return fromFile.renameTo(targetFile);
    }

    // 写入数据文件 (覆盖原内容)
    public static void saveFile(String filePath, String encode, String data) throws Exception {

        // Missing files are created together with their parent directories before writing.
        File file = new File(filePath);

        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }

        FileOutputStream fos = new FileOutputStream(filePath, true);
        OutputStreamWriter outStream;
        try {
            // The stream is opened in append mode and then truncated to zero, so the new data
            // replaces all old content.
            fos.getChannel().truncate(0);

            outStream = new OutputStreamWriter(fos, encode);
        } catch (Exception e) {
            // If the writer cannot be built, for example because of an unsupported encoding, the
            // raw stream is closed before rethrowing.
            fos.close();
            throw e;
        }

        try {
            outStream.write(data);
        } finally {
            // Closing the writer flushes the encoded characters and closes the underlying
            // FileOutputStream.
            outStream.close();
        }
    }

    public static void appendFile(String filePath, String encode, String data) throws Exception{

        File file = new File(filePath);

        // The file must already exist; this helper never creates one.
        if (!file.exists()) {
            throw new Exception("file not exist");
        }



        FileOutputStream fos = new FileOutputStream(filePath, true);

        OutputStreamWriter outStream;
        try {
            outStream = new OutputStreamWriter(fos, encode);
        } catch (Exception e) {
            fos.close();
            throw e;
        }

        try {
            outStream.write(data);
        } finally {
            outStream.close();
        }
    }

    // 解压文件
    public static void unzip(String zipFilePath, String targetPath) throws IOException {

        // The target directory is created if needed and canonicalised once. Each entry is then
        // checked against it before anything is written. A rejected entry aborts the extraction,
        // but entries extracted before it stay on disk.
        File targetFile = new File(targetPath);

        // 创建解压缩目标文件夹
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }

        String targetCanonicalPath = targetFile.getCanonicalPath();

        ZipInputStream inZip = null;
        FileOutputStream fileOut = null;
        File targetFileItem = null;
        ZipEntry zipEntry = null;
        String name = null;

        try {
            inZip = new ZipInputStream(new FileInputStream(zipFilePath));
            zipEntry = inZip.getNextEntry();

            while (null != zipEntry) {
                name = zipEntry.getName();
                // The raw entry name is appended to the target path, and the canonical check below
                // is what resolves ".." segments in it.
                targetFileItem = new File(targetPath + File.separator + name);

                if (!isInsideDir(targetCanonicalPath, targetFileItem)) {
                    throw new IOException("invalid zip entry: " + name);
                }

                // 不是文件夹
                if (!zipEntry.isDirectory()) {
                    // 创建嵌套文件的父目录
                    File parent = targetFileItem.getParentFile();
                    // Parents are created here because an archive may list a file before its
                    // directory entry, or omit the directory entry entirely.
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    fileOut = new FileOutputStream(targetFileItem);
                    byte[] buff = new byte[1024];
                    int readLen = 0;
                    // ZipInputStream.read returns only the current entry's bytes and reports end
                    // at that entry's boundary, so each file gets exactly its own content.
                    while ((readLen = inZip.read(buff)) > 0) {
                        fileOut.write(buff, 0, readLen);
                    }
                    // Each output file is closed per entry, and the finally block closes the last
                    // one again, which has no further effect.
                    fileOut.close();
                } else {
                    targetFileItem.mkdirs();
                }

                zipEntry = inZip.getNextEntry();
            }
        } finally {
            if (inZip != null) {
                inZip.close();
            }

            if (fileOut != null) {
                fileOut.close();
            }
        }
    }

    // 判断文件是否位于指定目录内
    private static boolean isInsideDir(String dirCanonicalPath, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links. The separator-terminated prefix keeps
        // "/data/out2/f" from counting as inside "/data/out", and the equality test accepts the
        // directory itself.
        String path = file.getCanonicalPath();
        String prefix = dirCanonicalPath.endsWith(File.separator) ? dirCanonicalPath : dirCanonicalPath + File.separator;
        return path.equals(dirCanonicalPath) || path.startsWith(prefix);
    }

}
