/*
 * Computes a 32-character lowercase hex MD5 of a stream and compares it with an expected string.
 * verify calls md5Hex, which returns "" for a null stream and otherwise calls computeMd5.
 * computeMd5 reads the stream to its end and closes it, and returns "" on any caught failure.
 */
package com.weltetia.jdsdk.xdownloader.impl;

import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Checker {

    /**
     * 检查目标字符串md5 和 Binary binary是否一致
     * @param targetString 目标字符串
     * @param binary 二进制数据
     * @return 一致：true
     */
    public static boolean verify(String targetString ,InputStream binary) {

        // The comparison is case-sensitive, and the computed digest uses lowercase hex digits, so
        // an uppercase expected string never matches.
        return TextUtils.equals(targetString,md5Hex(binary));
    }

    public static String md5Hex(InputStream binary) {
        if (binary != null) {
            return computeMd5(binary);
        } else {
            return "";
        }
    }


    public static String computeMd5(InputStream binary) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // Reads in 8 KB chunks until read returns -1, feeding only the bytes actually read
                // into the digest.
                byte[] buffer = new byte[8192]; // 8k的缓冲区
                int bytesRead;
                while ((bytesRead = binary.read(buffer)) != -1) {
                        md5.update(buffer, 0, bytesRead);
                }

                    byte[] messageDigest = md5.digest();
                    // Signum 1 makes the value non-negative, but toString(16) drops leading zeros.
                    // For example, a digest that starts with byte 0x0f gives 31 digits, so one '0'
                    // is inserted at the front to reach 32.
                    BigInteger number = new BigInteger(1, messageDigest);
                    StringBuilder hex = new StringBuilder(number.toString(16));
                    while (hex.length() < 32) {
                            hex.insert(0, 0);
                    }
                    return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                    // The stream is closed on every path, so callers cannot read from it after
                    // this returns.
                    try {
                        if (binary != null)
                            binary.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            // Reached only after one of the caught exceptions, so any read or digest failure
            // yields "".
            return "";
    }
}
