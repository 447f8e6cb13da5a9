/*
 * Converts strings to and from Base64 text by passing their UTF-8 bytes through ByteCodec and AES.
 * decrypt undoes encrypt's steps in reverse order, so both sides must use the same password.
 */
package com.weltetia.jdma.bubble;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.weltetia.jdma.codec.ByteCodec;

public class AesUtil {

    public static String decrypt(String encryptedData, String password) throws Exception {
        // The password's UTF-8 bytes are used directly as the key, so they must be 16, 24 or 32
        // bytes long or init throws.
        SecretKeySpec keySpec = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] decryptedCmds = Base64.getDecoder().decode(encryptedData);
        decryptedCmds = cipher.doFinal(decryptedCmds);
        // Decoding runs after decryption because encrypt applies ByteCodec before encrypting.
        byte[] decompressedCmds = ByteCodec.decode(decryptedCmds);
        return new String(decompressedCmds, StandardCharsets.UTF_8);
    }

    public static String encrypt(String plainText, String password) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] cmds = plainText.getBytes(StandardCharsets.UTF_8);
        cmds = ByteCodec.encode(cmds);
        cmds = cipher.doFinal(cmds);

        return Base64.getEncoder().encodeToString(cmds);
    }
}
