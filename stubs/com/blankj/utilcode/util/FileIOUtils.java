// Stand-in for blankj's utilcode FileIOUtils (an AAR library): writing strings and bytes to files,
// reading bytes.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class FileIOUtils {
    private FileIOUtils() {
    }

    public static boolean writeFileFromString(final String filePath, final String content) {
        return writeFileFromString(filePath, content, false);
    }

    public static boolean writeFileFromString(final String filePath, final String content, final boolean append) {
        return writeFileFromString(FileUtils.getFileByPath(filePath), content, append);
    }

    public static boolean writeFileFromString(final File file, final String content, final boolean append) {
        if (file == null || content == null || !FileUtils.createOrExistsFile(file)) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFileFromBytesByStream(final File file, final byte[] bytes) {
        if (file == null || bytes == null || !FileUtils.createOrExistsFile(file)) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static byte[] readFile2BytesByStream(final String filePath) {
        final File file = FileUtils.getFileByPath(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
