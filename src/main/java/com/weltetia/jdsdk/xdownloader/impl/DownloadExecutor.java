/*
 * Downloads resources listed as task entries into a disk LRU cache chosen by each entry's business
 * code, and deletes such cached entries on request. For a download, downloadEntry resolves the
 * business protocol and cache, then answers at once on a cache hit, an unknown code, a cache-open
 * failure or a failed pre-check. Otherwise it claims the entry's cache key in runningKeys, builds
 * an HTTP request and submits it asynchronously. When the request ends, a pool thread writes the
 * body into the cache and checks the md5. The result then goes to the protocol, the caller's
 * callback, queued waiters, the downloader's callbacks and the reporter. runningKeys and the
 * waiter lists are shared across threads and are changed under lock.
 */
package com.weltetia.jdsdk.xdownloader.impl;

import android.text.TextUtils;

import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.network.toolbox.FileGuider;
import com.weltetia.jdsdk.network.toolbox.GlobalExecutorService;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.impl.diskcache.DiskLruCache;
import com.weltetia.jdsdk.xdownloader.protocol.PreDownloadProtocol;
import com.weltetia.jdsdk.xdownloader.protocol.RequestType;
import com.weltetia.jdsdk.xdownloader.protocol.ResourceResponse;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance coordinates all downloads, so that concurrent requests for the same cache key
 * produce a single HTTP request.
 */
public class DownloadExecutor {
    public final JCache jCache;
    /**
     * Sent as the "scval" query parameter, but only when SOA download is enabled for the business.
     */
    public final String scValue = "YOUR_SC_VALUE";
    /**
     * Also sent as the "scval2" query parameter when SOA is enabled, besides tagging log output.
     */
    public final String logTag = "JCache";
    public final DownloaderImpl downloader;

    /**
     * 正在下载的静态资源key
     */
    public final HashSet<String> runningKeys;

    /**
     * 缓存key与正在等待的请求列表的映射
     * 当一个key对应的静态资源下载完成/失败之后, 可以用来通知等待这个任务的请求
     */
    public final Map<String, List<CallbackWrapper>> waitingCallbacks;

    /**
     * Guards runningKeys, which is a plain HashSet, and the mutation of the waiter lists; a key is
     * checked and claimed, or released and its waiters notified, while this lock is held.
     */
    public final Object lock = new Object();

    public DownloadExecutor(JCache jCache, DownloaderImpl downloader) {
        this.jCache = jCache;
        this.runningKeys = new HashSet<>();
        // The map itself is concurrent, but its ArrayList values are appended and drained only
        // inside synchronized (lock) blocks.
        this.waitingCallbacks = new ConcurrentHashMap<>();
        this.downloader = downloader;
    }

    /**
     * Entries are started with a null callback, so their outcome reaches only the business
     * protocol, the downloader's callbacks and the reporter.
     */
    public void downloadTasks(List<TaskEntry> taskEntryList) {
        for (int i = 0; i < taskEntryList.size(); i++) {
            TaskEntry taskEntry = taskEntryList.get(i);
            downloadEntry(taskEntry, null);
        }
    }

    /**
     * removeEntry catches its own errors, so one failing entry does not stop the rest of the list
     * from being removed.
     */
    public void removeTasks(List<TaskEntry> taskEntryList) {
        if (OKLog.D) {
            OKLog.d(logTag, "开始删除任务");
        }

        for (int i = 0; i < taskEntryList.size(); i++) {
            TaskEntry taskEntry = taskEntryList.get(i);
            removeEntry(taskEntry);
        }
    }


    /**
     * 向cdn请求下载资源
     *
     * @param cdnUrl       下载任务, 包含静态资源的cdn url、业务code和md5
     * @param callback     回调包装类, 可以为空
     */
    public final void downloadEntry(final TaskEntry cdnUrl, final CallbackWrapper callback) {

        // The protocol may be null for a business code, which is why every later call on it is
        // null-guarded.
        final PreDownloadProtocol preDownloadDataProtocol = jCache.getPreDownloadProtocols().get(cdnUrl.bizCode);
        RequestType requestType = DiskLruCacheUtil.parseRequestType(cdnUrl.bizCode);
        // 异常情况
        if (requestType == null) {
            if (OKLog.D) {
                OKLog.e(logTag, "downloadTask, unknown bizCode-> " + cdnUrl.bizCode);
            }
            if (preDownloadDataProtocol != null) {
                Exception e = new Exception("downloadTask, unknown bizCode-> " + cdnUrl.bizCode);
                preDownloadDataProtocol.onDownloadResult(cdnUrl, false, e);
            }
            return;
        }
        // 获取业务需要的cache
        final DiskLruCache diskLruCache = DiskLruCacheUtil.openCacheSafely(requestType);
        // If the cache directory cannot be opened, both the protocol and the callback receive a
        // failure response and no key is claimed.
        if (diskLruCache == null) {
            if (preDownloadDataProtocol != null) {
                Exception e = new Exception("Get diskLruCache failed, bizCode->" + cdnUrl.bizCode);
                preDownloadDataProtocol.onDownloadResult(cdnUrl, false, e);
            }
            if (callback != null) {
                ResourceResponse<String> onErrorResponse = new ResourceResponse<>(
                        false, false, cdnUrl.url, null, new IllegalStateException("创建磁盘目录失败"));
                onErrorResponse.setTaskEntry(cdnUrl);
                callback.onResponse(onErrorResponse);
            }
            return;
        }

        // 获取本地文件的缓存key
        final String cdnUrlLruKey = StorageKey.generate(cdnUrl.taskKey, cdnUrl.url);

        // 如果已经缓存, 直接返回
        if (DiskLruCacheUtil.isKeyExist(diskLruCache, cdnUrlLruKey)) {
            if (OKLog.D) {
                OKLog.d(logTag, "DownloadExecutor 识别到 url: " + cdnUrl.url + " 已经下载到LruCache中，取消本次重复下载");
            }
            cdnUrl.localPath = DiskLruCacheUtil.getEntryPath(diskLruCache, cdnUrlLruKey);
            if (preDownloadDataProtocol != null) {
                preDownloadDataProtocol.onDownloadResult(cdnUrl, true, null);
            }
            if (callback != null) {
                ResourceResponse<String> response = new ResourceResponse<>(
                        true, true, cdnUrl.url, cdnUrl.localPath, null);
                response.setTaskEntry(cdnUrl);
                callback.onResponse(response);
            }
            return;
        }

        //回调BizId提供的前置条件
        if (preDownloadDataProtocol != null && !preDownloadDataProtocol.preDownloadCheck(cdnUrl)) {
            if (OKLog.D) {
                OKLog.d(logTag, "DownloadExecutor preDownloadCheck: false, url: " + cdnUrl.url + " 不满足下载条件");
            }
            Exception e = new Exception(cdnUrl.url + " 用户设定不满足下载条件");
            preDownloadDataProtocol.onDownloadResult(cdnUrl, false, e);

            if (callback != null) {
                ResourceResponse<String> response = new ResourceResponse<>(
                        false, false, cdnUrl.url, null, e);
                response.setTaskEntry(cdnUrl);
                callback.onResponse(response);
            }
            return;
        }

        //当前url资源仍在下载中
        synchronized (lock) {
            if (runningKeys.contains(cdnUrlLruKey)) {
                if (OKLog.D) {
                    OKLog.d(logTag, "DownloadExecutor 发现重复的下载, url: " + cdnUrl.url + " 等待其他任务执行完成");
                }
                addWaiter(cdnUrlLruKey, callback);
                return;
            } else {
                runningKeys.add(cdnUrlLruKey);
            }
        }

        // Each of these three flags is false whenever the protocol or its download config is
        // missing.
        final boolean withoutRetry = preDownloadDataProtocol != null
                && preDownloadDataProtocol.getDownloadConfig() != null
                && preDownloadDataProtocol.getDownloadConfig().withoutRetry;

        final boolean enableSoa = preDownloadDataProtocol != null
                && preDownloadDataProtocol.getDownloadConfig() != null
                && preDownloadDataProtocol.getDownloadConfig().enableSoa;

        final boolean enableDomainEquivalent = preDownloadDataProtocol != null
                && preDownloadDataProtocol.getDownloadConfig() != null
                && preDownloadDataProtocol.getDownloadConfig().enableEquivalentDomain;

        // 构造网络请求
        final Map<String, String> extraHeader = new HashMap<>();
        // Business headers are copied into a fresh map, and the header map is set only when at
        // least one header exists.
        if (preDownloadDataProtocol != null
                && preDownloadDataProtocol.getDownloadConfig() != null
                && preDownloadDataProtocol.getDownloadConfig().headers != null
        ) {
            extraHeader.putAll(preDownloadDataProtocol.getDownloadConfig().headers);
        }

        // Describes where the HTTP layer saves the body: a "preDownload" directory, a subdirectory
        // per business code, and a file named after the cache key.
        FileGuider guider = new FileGuider();
        guider.setSpace(1);
        guider.setChildDirName("preDownload");
        guider.setChildSndDirName(cdnUrl.bizCode);
        guider.setImmutable(false);
        guider.setFileName(cdnUrlLruKey);

        final HttpSetting httpSetting = new HttpSetting();
        // The request asks for the response input stream so onEnd can copy it into the disk cache
        // itself; resuming partial downloads is turned off.
        httpSetting.setUrl(cdnUrl.url);
        httpSetting.setRetrieveInputStreamFlag(true);
        httpSetting.setCacheMode(0);
        httpSetting.setType(500);
        httpSetting.setSavePath(guider);
        httpSetting.setBreakpointTransmission(false);
        httpSetting.setAttempts(1);
        httpSetting.setEnableFetchMetrics(true);
        if (!extraHeader.isEmpty()) {
            httpSetting.setHeaderMap(extraHeader);
        }
        // 是否不尝试重试
        httpSetting.setNoAttempts(withoutRetry);
        // 是否开启SOA下载
        httpSetting.setEnableDownloadUsingSoa(enableSoa);
        // The extra query parameters are added only for SOA downloads.
        if (enableSoa) {
            httpSetting.putQueryParam("scval", scValue);
            httpSetting.putQueryParam("scval2", logTag);
        }
        // 是否开启等价域名
        httpSetting.setEnableEquivalentDomain(enableDomainEquivalent);
        httpSetting.setHighPriorityDownloadTask(true);
        httpSetting.setEnableDownloadNoDispatcher(true);
        // 下载静态资源
        httpSetting.setListener(new HttpGroup.OnAllAndPauseListener() {
            @Override
            public void onEnd(final HttpResponse response) {
                if (OKLog.D) {
                    OKLog.d(logTag, "cdnUrl: " + cdnUrl.url + " onEnd()");
                }
                // Writing the cache and hashing the file are moved onto the download IO pool
                // instead of running on the thread that delivers onEnd.
                GlobalExecutorService.downloadIOThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        // success becomes true only when the stream is written, the entry can be
                        // read back, and the md5 matches or is empty. Any throwable below is
                        // swallowed and leaves success at the value it had reached.
                        boolean success = false;
                        try {
                            if (response != null && response.getInputStream() != null) {
                                long start = System.currentTimeMillis();
                                success = DiskLruCacheUtil.writeToCache(diskLruCache, cdnUrlLruKey, response.getInputStream());

                                long cost = System.currentTimeMillis() - start;
                                if (OKLog.D) {
                                    OKLog.d(logTag, "cdnUrl: " + cdnUrl.url + "write2LruCache result：" + success + ", 耗时：" + cost + "ms");
                                }
                                if (success) {
                                    // 检查文件完整性
                                    DiskLruCache.Snapshot snapshot = diskLruCache.get(cdnUrlLruKey);

                                    // A null snapshot right after a successful write means the
                                    // entry is missing, so the download counts as failed.
                                    if (snapshot == null) {
                                        success = false;
                                    } else {
                                        try {
                                            // 没有md5时不做校验, 耗时记为-1
                                            long md5CheckCost = -1L;
                                            if (!TextUtils.isEmpty(cdnUrl.md5)) {
                                                long md5CheckStart = System.currentTimeMillis();
                                                success = Md5Checker.verify(cdnUrl.md5, snapshot.getInputStream(0));
                                                md5CheckCost = System.currentTimeMillis() - md5CheckStart;

                                                // 删除失败资源
                                                if (!success) {
                                                    // A mismatched file is removed so that a later
                                                    // isKeyExist lookup does not treat corrupt content
                                                    // as cached.
                                                    diskLruCache.remove(cdnUrlLruKey);
                                                }
                                            }
                                            if (OKLog.D) {
                                                OKLog.d(logTag, "cdnUrl: " + cdnUrl.url + "下载完成，isValidCheck: " + success + ",md5CheckCost: " + md5CheckCost + "ms");
                                            }
                                        } catch (IOException e) {
                                            success = false;
                                            if (OKLog.D) {
                                                OKLog.e(logTag, "cdnUrl: " + cdnUrl.url + " getSnapshot error " + e);
                                            }
                                        } finally {
                                            // The snapshot is closed whether verification passed,
                                            // failed or threw.
                                            snapshot.close();
                                        }
                                    }
                                }
                            }
                            // localPath is set only on success; on failure it keeps whatever value
                            // the entry already had.
                            if (success) {
                                cdnUrl.localPath = DiskLruCacheUtil.getEntryPath(diskLruCache, cdnUrlLruKey);
                            }
                        } catch (Throwable ignore) {
                        }
                        // The protocol call is isolated so that an exception from business code
                        // cannot skip releasing the key below.
                        try {
                            // 回调业务
                            if (preDownloadDataProtocol != null) {
                                preDownloadDataProtocol.onDownloadResult(cdnUrl, success,
                                        !success ? new Exception("下载成功但md5校验失败或者文件丢失") : null);
                            }
                        } catch (Throwable ignore) {
                        }
                        // Every failure on this path carries the same message, whether the stream
                        // was missing, the write failed, the entry vanished or the md5 differed.
                        ResourceResponse<String> onSuccessResponse = new ResourceResponse<>(
                                success, false, cdnUrl.url, cdnUrl.localPath,
                                !success ? new Exception("下载成功但md5校验失败或者文件丢失") : null);
                        onSuccessResponse.setTaskEntry(cdnUrl);
                        if (callback != null) {
                            callback.onResponse(onSuccessResponse);
                        }
                        // Release and notification happen under the lock, so a caller that queued
                        // before this point is answered here. A caller after it finds the key free
                        // and then sees the cached file or starts a new download.
                        synchronized (lock) {
                            runningKeys.remove(cdnUrlLruKey);
                            notifyWaiters(cdnUrlLruKey, onSuccessResponse);
                        }

                        // Downloader callbacks are keyed by the task key, not by the cache key
                        // used for waiters.
                        downloader.notifyCallbacks(cdnUrl.taskKey, onSuccessResponse);
                        // The reporter receives true on this path even when the write or md5 check
                        // failed; that outcome is carried only by the response built above.
                        ReporterDelegate.reportDownload(true, cdnUrl, response, null);
                    }
                });
            }

            @Override
            public void onError(HttpError error) {
                if (OKLog.D) {
                    OKLog.d(logTag, "cdnUrl: " + cdnUrl.url + " onError()");
                }
                // The error path runs directly on the thread that delivers the error, since there
                // is nothing to write to disk.
                if (preDownloadDataProtocol != null) {
                    preDownloadDataProtocol.onDownloadResult(cdnUrl, false, error);
                }
                ResourceResponse<String> onErrorResponse = new ResourceResponse<>(
                        false, false, cdnUrl.url, null, error);
                onErrorResponse.setTaskEntry(cdnUrl);
                if (callback != null) {
                    callback.onResponse(onErrorResponse);
                }
                synchronized (lock) {
                    runningKeys.remove(cdnUrlLruKey);
                    notifyWaiters(cdnUrlLruKey, onErrorResponse);
                }
                downloader.notifyCallbacks(cdnUrl.taskKey, onErrorResponse);
                ReporterDelegate.reportDownload(false, cdnUrl, null, error);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStart() {
                if (OKLog.D) {
                    OKLog.d(logTag, "cdnUrl: " + cdnUrl.url + " onStart()");
                }
            }

            @Override
            public void onProgress(int totalLength, int j) {

            }
        });

        // Submission is asynchronous, so downloadEntry returns before any result is delivered.
        HttpGroupUtils.getHttpGroupaAsynPool().execute(httpSetting);
    }

    /**
     * Called with lock held. A null callback is dropped, and the first waiter for a key creates
     * that key's list.
     */
    public final void addWaiter(String cdnUrlLruKey, CallbackWrapper callback) {
        if (callback == null) {
            return;
        }
        if (waitingCallbacks.containsKey(cdnUrlLruKey)) {
            List<CallbackWrapper> list = waitingCallbacks.get(cdnUrlLruKey);
            if (list != null) {
                list.add(callback);
            }
        } else {
            List<CallbackWrapper> list = new ArrayList<>();
            list.add(callback);
            waitingCallbacks.put(cdnUrlLruKey, list);
        }
    }

    /**
     * The list is removed from the map before iterating, so each waiter is answered once. A throw
     * from one waiter ends the loop, so later waiters in that list are not called.
     */
    public final void notifyWaiters(String cdnUrlLruKey, ResourceResponse<String> response) {
        if (TextUtils.isEmpty(cdnUrlLruKey)) {
            return;
        }
        try {
            if (waitingCallbacks.containsKey(cdnUrlLruKey)) {
                List<CallbackWrapper> list = waitingCallbacks.get(cdnUrlLruKey);
                waitingCallbacks.remove(cdnUrlLruKey);
                if (list != null) {
                    for (CallbackWrapper callback : list) {
                        callback.onResponse(response);
                    }
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Deletes a cached entry and then informs the reporter and the protocol. Both are informed
     * even when nothing was cached, while an early return on a missing cache or empty key skips
     * them both.
     */
    public final void removeEntry(final TaskEntry cdnUrl) {
        try {
            final PreDownloadProtocol preDownloadDataProtocol = jCache.getPreDownloadProtocols().get(cdnUrl.bizCode);
            final DiskLruCache diskLruCache = DiskLruCacheUtil.openCacheSafely(DiskLruCacheUtil.parseRequestType(cdnUrl.bizCode));
            if (diskLruCache == null) {
                if (OKLog.D) {
                    OKLog.e(logTag, "removeResource bizCode: " + cdnUrl.bizCode + " diskLruCache 为空");
                }
                return;
            }
            // 获取本地文件的缓存key
            final String cdnUrlLruKey = StorageKey.generate(cdnUrl.taskKey, cdnUrl.url);
            // An empty key is treated as having no mapped cache file, and the method returns
            // without any removal report.
            if (TextUtils.isEmpty(cdnUrlLruKey)) {
                if (OKLog.D) {
                    OKLog.e(logTag, "removeResource bizCode: " + cdnUrl.bizCode + " 为找到映射缓存文件名");
                }
                return;
            }
            // 如果已经缓存, 直接删除
            if (DiskLruCacheUtil.isKeyExist(diskLruCache, cdnUrlLruKey)) {
                if (OKLog.D) {
                    OKLog.d(logTag, "removeResource 识别到 url: " + cdnUrl.url + " 缓存命中, 即将删除");
                }
                diskLruCache.remove(cdnUrlLruKey);
            }
            ReporterDelegate.reportRemove(cdnUrl);
            if (preDownloadDataProtocol != null) {
                preDownloadDataProtocol.onResourceRemoved(cdnUrl);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
