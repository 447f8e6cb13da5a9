/*
 * Static helpers for hex encoding, MD5 hashing of strings and bytes, gzip compression, quiet
 * closing and simple checks for digit strings and UUIDs. The MD5 path runs from md5OrDefault to
 * md5Utf8 to md5 to toHexDigits. Encoding and algorithm failures are logged through JDGLog and
 * become null, or the caller's default. The only shared state is the constant hex table.
 */
package com.jd.security.jdguard.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class CommonUtils {

    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns null, not an empty string, for null or empty input. Each byte is masked to 0..255
     * and padded to two digits, so 0x05 becomes "05" and -1 becomes "ff".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                // ignore
            }
        }
    }

    /**
     * Returns null for null or empty input rather than a header-only gzip stream. finish() writes
     * the gzip trailer before the bytes are read. Closing gz also closes the byte buffer, whose
     * contents stay readable afterwards.
     */
    public static byte[] gzip(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream gzipout = null;
        GZIPOutputStream gz = null;
        try {
            gzipout = new ByteArrayOutputStream();
            gz = new GZIPOutputStream(gzipout);
            gz.write(bytes);
            gz.finish();
            gz.flush();
        } finally {
            closeQuietly(gz);
        }
        return gzipout.toByteArray();
    }

    public static String md5Utf8(String plain) {
        String md5Str = null;
        try {
            md5Str = md5(plain.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            JDGLog.logThrowable(e);
        }
        return md5Str;
    }

    /**
     * Falls back to def both when the input is empty and when hashing gave no result. A null input
     * therefore never reaches md5Utf8's getBytes call.
     */
    public static String md5OrDefault(String plan, String def) {
        String s = null;
        if (!TextUtils.isEmpty(plan)) {
            s = md5Utf8(plan);
        }
        if (TextUtils.isEmpty(s)) {
            s = def;
        }
        return s;

    }

    public static String md5(byte[] bytes) {
        String ret = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            ret = toHexDigits(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            JDGLog.logThrowable(e);
        }
        return ret;
    }

    /**
     * Writes the high nibble and then the low nibble from the table, so 0xAB gives "ab". A 16-byte
     * MD5 digest yields 32 characters.
     */
    public static String toHexDigits(byte[] bytes) {
        StringBuilder res = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            res.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
            res.append(HEX_DIGITS[(bytes[i] & 0xF)]);
        }
        return res.toString();
    }

    /**
     * Character.isDigit also accepts non-ASCII Unicode digits. Null or empty input returns false.
     */
    public static boolean isDigitsOnly(String str) {
        if (str == null || TextUtils.isEmpty(str)) {
            return false;
        }
        final int len = str.length();
        char cp;
        for (int i = len - 1; i >= 0; i--) {
            cp = str.charAt(i);
            if (!Character.isDigit(cp)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUuid(String uuid) {
        try {
            UUID.fromString(uuid);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

}
