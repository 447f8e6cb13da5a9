/*
 * Concatenates any number of strings, skipping null elements and a null array, so concat("a",
 * null, "b") gives "ab" and concat() gives an empty string.
 */
package com.jd.fivestar.miniapp.util;

public class StringUtil {

    /**
     * 拼接字符串，null 按空串处理
     */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (part != null) {
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }
}
