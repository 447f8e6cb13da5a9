// Stand-in for blankj's utilcode FileUtils (an AAR library): the members the tree calls.
package com.blankj.utilcode.util;

import android.content.Intent;
import android.net.Uri;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the file if it exists and creates it anew, with its parent folders. */
    public static boolean createFileByDeleteOldFile(final File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static File getFileByPath(final String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    public static boolean createOrExistsDir(final String dirPath) {
        File dir = getFileByPath(dirPath);
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean deleteAllInDir(final String dirPath) {
        return deleteAllInDir(getFileByPath(dirPath));
    }

    /** Deletes what the folder holds and keeps the folder; true when nothing is left or no folder is there. */
    public static boolean deleteAllInDir(final File dir) {
        if (dir == null) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return true;
        }
        for (File file : files) {
            if (file.isDirectory() && !deleteAllInDir(file)) {
                return false;
            }
            if (!file.delete()) {
                return false;
            }
        }
        return true;
    }

    /** The file's length in bytes, -1 when it is no file. */
    public static long getLength(final String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.isFile() ? file.length() : -1;
    }

    /** The file's MD5 as upper-case hex, "" when it cannot be read. */
    public static String getFileMD5ToString(final String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Asks the media scanner to add the file. */
    public static void notifySystemToScan(final File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        Utils.getApp().sendBroadcast(intent);
    }


    public static boolean isFileExists(final String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }


    public static boolean isFileExists(final File file) {
        return file != null && file.exists();
    }


    /** Renames the file inside its folder; false when the file is missing or the name is taken. */
    public static boolean rename(final File file, final String newName) {
        if (file == null || !file.exists() || newName == null || newName.isEmpty()) {
            return false;
        }
        if (newName.equals(file.getName())) {
            return true;
        }
        File newFile = new File(file.getParent(), newName);
        return !newFile.exists() && file.renameTo(newFile);
    }


    public static boolean delete(final String filePath) {
        return delete(getFileByPath(filePath));
    }


    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean delete(final File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!delete(f)) {
                        return false;
                    }
                }
            }
        }
        return !file.exists() || file.delete();
    }


    public static boolean createOrExistsDir(final File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }


    public static boolean createOrExistsFile(final File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }


    /** The files and folders directly in the folder (an empty list when it is no folder). */
    public static java.util.List<File> listFilesInDir(final String dirPath) {
        java.util.List<File> list = new java.util.ArrayList<>();
        File dir = getFileByPath(dirPath);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            java.util.Collections.addAll(list, files);
        }
        return list;
    }

    /** The files and folders in the folder, and with isRecursive those in its sub-folders too. */
    public static java.util.List<File> listFilesInDir(final String dirPath, final boolean isRecursive) {
        java.util.List<File> list = listFilesInDir(dirPath);
        if (isRecursive) {
            for (File file : new java.util.ArrayList<>(list)) {
                if (file.isDirectory()) {
                    list.addAll(listFilesInDir(file.getPath(), true));
                }
            }
        }
        return list;
    }

    /** The last part of the path. */
    public static String getFileName(final String filePath) {
        if (filePath == null) {
            return "";
        }
        int sep = filePath.lastIndexOf(File.separator);
        return sep == -1 ? filePath : filePath.substring(sep + 1);
    }

    /** Asked whether an existing destination may be replaced. */
    public interface OnReplaceListener {
        boolean onReplace(File srcFile, File destFile);
    }

    /** Copies a file or a folder with its content; an existing destination only if the listener agrees. */
    public static boolean copy(final String srcPath, final String destPath, final OnReplaceListener listener) {
        return copyOrMove(getFileByPath(srcPath), getFileByPath(destPath), listener, false);
    }

    /** Moves a file or a folder; an existing destination only if the listener agrees. */
    public static boolean move(final String srcPath, final String destPath, final OnReplaceListener listener) {
        return copyOrMove(getFileByPath(srcPath), getFileByPath(destPath), listener, true);
    }

    private static boolean copyOrMove(final File src, final File dest, final OnReplaceListener listener, final boolean isMove) {
        if (src == null || dest == null || !src.exists() || src.equals(dest)) {
            return false;
        }
        if (src.isDirectory()) {
            if (!createOrExistsDir(dest)) {
                return false;
            }
            File[] files = src.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!copyOrMove(file, new File(dest, file.getName()), listener, isMove)) {
                        return false;
                    }
                }
            }
            return !isMove || src.delete();
        }
        if (dest.exists()) {
            if (listener == null || !listener.onReplace(src, dest) || !dest.delete()) {
                return false;
            }
        }
        if (!createOrExistsDir(dest.getParentFile())) {
            return false;
        }
        try {
            java.nio.file.Files.copy(src.toPath(), dest.toPath());
        } catch (IOException e) {
            return false;
        }
        return !isMove || src.delete();
    }
}
