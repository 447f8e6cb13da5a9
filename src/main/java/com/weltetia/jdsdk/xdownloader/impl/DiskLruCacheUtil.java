/*
 * Maps a business code string to a RequestType and gives each type its own DiskLruCache under the
 * app's files directory in preDownload/<type name>. Each cache is opened once, sized from mobile
 * config, and reused from a shared map. getCache resolves a cache, isKeyExist tests for an entry,
 * getEntryPath builds its file path, and writeToCache stores a stream into value slot 0 through
 * writeStream. Failures are logged when OKLog.D is set and turned into null or false, except in
 * openCache and writeStream, which throw IOException.
 */
package com.weltetia.jdsdk.xdownloader.impl;

import android.text.TextUtils;

import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.xdownloader.impl.diskcache.DiskLruCache;
import com.weltetia.jdsdk.xdownloader.protocol.RequestType;
import com.weltetia.sdk.oklog.OKLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DiskLruCacheUtil {

    /**
     * There is one cache per RequestType, and a ConcurrentHashMap lets the unlocked lookup in
     * openCache run alongside a locked insert.
     */
    public static final Map<RequestType, DiskLruCache> diskCaches = new ConcurrentHashMap<>();

    public static DiskLruCache getCache(String bizCode) {

        // An unknown code yields null here, and getCache then returns null without opening
        // anything; open failures also come back as null through openCacheSafely.
        RequestType requestType = parseRequestType(bizCode);

        if (requestType != null) {
            //打开cache
            DiskLruCache diskLruCache = openCacheSafely(requestType);
            return diskLruCache;

        }
        return null;
    }

    public static RequestType parseRequestType(String bizCode) {

        RequestType requestType = null;
        try {
            // valueOf needs the exact constant name, case included, so "tn" does not match TN; the
            // IllegalArgumentException is swallowed and the null result logged.
            requestType = RequestType.valueOf(bizCode);
        } catch (IllegalArgumentException ignored) {
        }

        if (requestType == null && OKLog.D) {
            OKLog.e("JCache", "downloadTask, unknown bizCode-> " + bizCode);
        }

        return requestType;

    }


    public static boolean isKeyExist(DiskLruCache diskLruCache, String key) {

        boolean isKeyExist = false;

        if (!TextUtils.isEmpty(key) && diskLruCache != null) {
            try {
                //查找缓存是否存在
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                // The snapshot is closed straight away because only its presence matters; an
                // IOException counts as absent.
                if (snapshot != null) {
                    snapshot.close();
                    isKeyExist = true;
                }
            } catch (IOException e) {
                if (OKLog.D) {
                    OKLog.e("JCache", "downloadTask, checkKeyExist IOException -> " + e);
                }
            }
        }

        return isKeyExist;
    }


    public static String getEntryPath(DiskLruCache diskLruCache, String key) {
        if (diskLruCache != null) {
            String dir = diskLruCache.getDirectory().getAbsolutePath();
            // Builds the path of value index 0, matching one value per entry in open(dir, 1, 1,
            // ...) and newOutputStream(0); key abc in directory D gives D/abc.0, whether or not
            // the entry exists.
            return dir + "/" + key + ".0";
        }

        return null;
    }


    /**
     * 默认10M，可通过配置修改，上限50M
     */
    public static int getMaxDiskSize(RequestType requestType) {

        String maxDiskSizeStr = "";
        // Only TN and XJ read a configured size; every other type keeps the empty string and gets
        // the 10 MB default.
        if (requestType == RequestType.TN) {
            maxDiskSizeStr = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("XDownloader", "feature", "tnMaxDiskSize", "");
        } else if (requestType == RequestType.XJ) {
            maxDiskSizeStr = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("XDownloader", "feature", "xjMaxDiskSize", "");
        }

        if (!TextUtils.isEmpty(maxDiskSizeStr)) {
            try {
                int maxDiskSizeInt = Integer.parseInt(maxDiskSizeStr);
                // Values are bytes: zero, negatives or anything above 52428800 fall back to
                // 10485760; "20971520" is used as is, while "abc" fails to parse and also gets the
                // default.
                if (maxDiskSizeInt <= 0 || maxDiskSizeInt > 50 * 1024 * 1024) {
                    return 10 * 1024 * 1024;
                }
                return maxDiskSizeInt;
            } catch (Throwable storeError) {
            }
        }

        return 10 * 1024 * 1024;
    }


    /**
     * Catches Throwable, so any failure while opening becomes null for getCache.
     */
    public static DiskLruCache openCacheSafely(RequestType requestType)  {
        try {
            //打开cache
            DiskLruCache diskLruCache = openCache(requestType);
            return diskLruCache;

        } catch (Throwable e) {
            if (OKLog.D) {
                OKLog.e("JCache", "downloadTask, openLruCache IOException -> " + e);
            }
        }
        return null;
    }


    /**
     * 打开对应的LruCache
     */
    public static DiskLruCache openCache(RequestType requestType) throws IOException {

        // Fast path without locking; nothing here removes a stored type, so later calls skip the
        // lock.
        if (diskCaches.get(requestType) != null) {
            return diskCaches.get(requestType);
        }

        // Checked again under the map lock so two threads asking for the same type open only one
        // DiskLruCache on its directory.
        synchronized (diskCaches) {
            if (!diskCaches.containsKey(requestType)) {
                String preDownloadDir = JDHttpTookit.getEngine().getApplicationContext().getFilesDir().getAbsolutePath();
                File dir = new File(preDownloadDir + "/preDownload/" + requestType.name());
                // The size is read only on first open, so later config changes do not affect a
                // cache already in the map.
                int maxDiskSize = getMaxDiskSize(requestType);
                if (OKLog.D) {
                    OKLog.d("JCache", "当前磁盘空间为: " + maxDiskSize);
                }
                DiskLruCache diskLruCache = DiskLruCache.open(dir, 1, 1, maxDiskSize);
                diskCaches.put(requestType, diskLruCache);
            }
        }

        return diskCaches.get(requestType);

    }


    public static boolean writeToCache(DiskLruCache diskLruCache, String key, InputStream inputStream) {

        DiskLruCache.Editor editor = null;
        try {
            //写入cache
            editor = diskLruCache.edit(key);
            if (editor != null) {
                writeStream(inputStream, editor);
                editor.commit();
                return true;
            }
        } catch (Throwable e) {
            if (OKLog.D) {
                OKLog.e("JCache", "key: " + key + " write2LruCache error " + e);
            }

            // Aborting discards the partly written value, so a failed copy does not leave a
            // half-written entry.
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
        } finally {
            // The stream is closed in every case, so the caller hands it over and must not reuse
            // it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                }
            }
        }
        return false;

    }


    /**
     * Copies in to value 0 in 16 KB chunks; in is not closed here, which is left to writeToCache.
     */
    public static void writeStream(InputStream in, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        if (editor != null) {
            try {
                out = new BufferedOutputStream(editor.newOutputStream(0));
                byte[] data = new byte[16 * 1024];
                int read;
                while ((read = in.read(data)) != -1) {
                    out.write(data, 0, read);
                }
            } finally {
                // The nested finally runs close even if flush throws, and the flush error still
                // propagates.
                if (out != null) {
                    try {
                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            }
        }
    }


}
