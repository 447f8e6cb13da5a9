// Stand-in for blankj's utilcode ZipUtils (an AAR library): zip and unzip with java.util.zip.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
    private ZipUtils() {
    }

    /** Zips a file or a folder (kept as the top entry) into zipFilePath. */
    public static boolean zipFile(final String srcFilePath, final String zipFilePath) throws IOException {
        File src = FileUtils.getFileByPath(srcFilePath);
        File zip = FileUtils.getFileByPath(zipFilePath);
        if (src == null || zip == null || !src.exists()) {
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            return zip(src, "", out);
        }
    }

    private static boolean zip(File src, String rootPath, ZipOutputStream out) throws IOException {
        String name = rootPath + src.getName();
        if (src.isDirectory()) {
            File[] files = src.listFiles();
            if (files == null || files.length == 0) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
            } else {
                for (File file : files) {
                    if (!zip(file, name + "/", out)) {
                        return false;
                    }
                }
            }
            return true;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(src)) {
            copy(in, out);
        }
        out.closeEntry();
        return true;
    }

    /** Unzips every entry into destDirPath; entries that would land outside it are refused. */
    public static List<File> unzipFile(final String zipFilePath, final String destDirPath) throws IOException {
        File zip = FileUtils.getFileByPath(zipFilePath);
        File dest = FileUtils.getFileByPath(destDirPath);
        if (zip == null || dest == null) {
            return null;
        }
        List<File> files = new ArrayList<>();
        String destRoot = dest.getCanonicalPath() + File.separator;
        try (ZipFile zf = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(dest, entry.getName());
                // An entry that resolves outside the folder aborts the whole unzip with an
                // IOException here, while the library logs an entry whose name holds ../ and skips
                // it.
                if (!file.getCanonicalPath().startsWith(destRoot)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                files.add(file);
                if (entry.isDirectory()) {
                    if (!FileUtils.createOrExistsDir(file)) {
                        return null;
                    }
                } else {
                    if (!FileUtils.createOrExistsFile(file)) {
                        return null;
                    }
                    try (InputStream in = zf.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                        copy(in, out);
                    }
                }
            }
        }
        return files;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
