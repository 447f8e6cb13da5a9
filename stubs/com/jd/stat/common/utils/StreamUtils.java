// Stand-in for the JMA security SDK's stream helper (com.jd.stat.common.utils.StreamUtils).
package com.jd.stat.common.utils;

import java.io.Closeable;

public class StreamUtils {

    /** Closes a stream or reader, ignoring null and any error. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
