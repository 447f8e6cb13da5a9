/*
 * Static byte helpers: concat joins byte arrays, which OppoPvm uses to build its post-processing
 * output; toHex encodes bytes as uppercase hex; randomHex draws random bytes and returns them
 * through toHex.
 */
package com.jd.security.ccc;

import android.os.Build;

import java.security.SecureRandom;

public class Util {

    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    public static int boolToInt(boolean v) {
        return v ? 1 : 0;
    }

    /**
     * Works in two passes, first summing lengths and then copying, and skips null entries. A null
     * input gives an empty array; for example, {{1,2},null,{3}} gives {1,2,3}.
     */
    public static byte[] concat(byte[][] data) {
        if (data == null) {
            return new byte[0];
        }
        int len = 0;
        for (byte[] bytes : data) {
            if (bytes == null) {
                continue;
            }
            len += bytes.length;
        }
        final byte[] result = new byte[len];
        int index = 0;
        for (byte[] bytes : data) {
            if (bytes == null) {
                continue;
            }
            for (byte b : bytes) {
                result[index++] = b;
            }
        }
        return result;
    }

    /**
     * Returns 2*len hex characters, and len 0 gives "". A negative len throws
     * NegativeArraySizeException before the generator is chosen. getInstanceStrong is used on API
     * 26 and later, and SHA1PRNG before that.
     */
    public static String randomHex(final int len) {
        final byte[] arr = new byte[len];
        try {
            final SecureRandom random;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                random = SecureRandom.getInstanceStrong();
            } else {
                random = SecureRandom.getInstance("SHA1PRNG");
            }
            random.nextBytes(arr);
        } catch (Exception ignored) { }
        return Util.toHex(arr);
    }

    /**
     * Each byte is masked to 0..255 and then split into its high and low nibble. For example, byte
     * -91 becomes 165 (0xA5) and gives "A5", while -1 gives "FF".
     */
    public static String toHex(byte[] source) {
        if (source == null || source.length == 0) {
            return "";
        }
        final char[] temp = new char[source.length << 1];
        for (int i = 0; i < source.length; ++i) {
            final int bt = source[i] & 0xFF;
            temp[i << 1] = hexDigits[bt >>> 4];
            temp[(i << 1) + 1] = hexDigits[bt & 0xF];
        }
        return new String(temp);
    }

}
