package com.weltetia.jdsdk.xdownloader.impl;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The disk-cache key of a pre-downloaded resource: the MD5 (lowercase hex, a name DiskLruCache
 * accepts) of its task key and url; empty when the url is empty.
 */
public class StorageKey {

    public static String generate(String taskKey, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String source = (taskKey == null ? "" : taskKey) + url;
        return Md5Checker.md5Hex(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)));
    }
}
