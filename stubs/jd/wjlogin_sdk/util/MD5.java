// Stand-in for the JD login SDK (wjlogin) util: 32-digit lowercase MD5. A digest cannot be undone,
// so decrypt32 answers only for the texts this process has hashed, and "" for any other.
package jd.wjlogin_sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MD5 {
    private static final Map<String, String> HASHED = new ConcurrentHashMap<>();

    public static String encrypt32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            HASHED.put(sb.toString(), text);
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt32(String md5) {
        String text = md5 == null ? null : HASHED.get(md5.toLowerCase());
        return text == null ? "" : text;
    }
}
