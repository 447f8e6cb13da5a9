package com.dorsaza.upos.sdk.utils.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (ECB) encryption of card authentication data. The data is padded with zero bytes to
 * a multiple of 8. A 24-byte key is K1 K2 K3; a shorter key repeats
 * (16 bytes give K1 K2 K1, 8 bytes single DES).
 */
public class CryptoUtils {

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            byte[] k = new byte[24];
            for (int i = 0; i < 24; i++) {
                k[i] = key[i % key.length];
            }
            byte[] in = new byte[(data.length + 7) / 8 * 8];
            System.arraycopy(data, 0, in, 0, data.length);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return cipher.doFinal(in);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
