/*
 * Derives a download file name from a URL: the text after the last slash with any query string cut
 * off, or "download.bin" when nothing usable is left.
 */
package com.jd.fivestar.miniapp.update.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Update file naming helpers.
 */
public final class UpdateFileNameUtil {
    @NonNull
    public static String resolveFileName(@NonNull String url) {
        String fallback = "download.bin";
        try {
            int lastSlash = url.lastIndexOf('/');
            // A URL ending in "/pkg/app.apk?v=3" gives "app.apk"; one ending in "/" or "/?x" gives
            // the fallback.
            if (lastSlash >= 0 && lastSlash < url.length() - 1) {
                String name = url.substring(lastSlash + 1);
                int queryIndex = name.indexOf('?');
                if (queryIndex >= 0) {
                    name = name.substring(0, queryIndex);
                }
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }
}
