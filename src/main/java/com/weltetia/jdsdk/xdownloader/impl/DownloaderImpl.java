/*
 * Turns a JSON configuration into lists of download and removal tasks, stores each entry with a
 * taskKey in KVMap, and hands the lists to DownloadExecutor. getPreDownloadConfig builds the
 * shared preConfig from the string in KVMap: preClean entries become removals, preDownload entries
 * are grouped by stage name, hotDownload entries are put at the front of "PRIO_1", and
 * resourceInfos entries are only stored in KVMap. triggerDownloadBasedStage maps a priority to a
 * stage, runs any pending removals, and then downloads that stage's tasks together with tasks from
 * lower-numbered stages that are not yet stored on disk. parseAndEnqueueConfig handles a separate
 * hot config right away, downloading first and removing second. Every parse that finds removal
 * entries replaces cleanTasks with them.
 */
package com.weltetia.jdsdk.xdownloader.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.LibType;
import com.android.volley.toolbox.OkHttpStack;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.framework.network.filedown.JDFileDownloader;
import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.config.RuntimeConfigHelper;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.impl.diskcache.DiskLruCache;
import com.weltetia.jdsdk.xdownloader.kv.KVMap;
import com.weltetia.jdsdk.xdownloader.protocol.IJCacheCore;
import com.weltetia.jdsdk.xdownloader.protocol.ResourceResponse;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
    预下载管理器
    1：管理预下载和热下载资源的缓存管理，下载和删除任务
    2：对外管理资源下载优先级到预下载阶段的映射
*/
public class DownloaderImpl implements IJCacheCore {
    /**
     * 预下载配置资源实体类
     */
    public static class PreDownloadConfig {
        /**
         * Maps a stage name such as "PRIO_1" to its tasks sorted by i; a stage listed in
         * preDownload is put here even when its list ends up empty.
         */
        public Map<String, List<TaskEntry>> stagedTasks = new HashMap<>();
        /**
         * Filled from preClean during parsing and emptied by triggerDownloadBasedStage once it has
         * handed the entries to the executor.
         */
        public List<TaskEntry> preCleanTasks = new ArrayList<>();

        public void clear() {
            stagedTasks.clear();
            preCleanTasks.clear();
        }

        /**
         * When this returns false, getPreDownloadConfig parses again even if the stored config
         * string has not changed.
         */
        public boolean hasTasks() {
            return !stagedTasks.isEmpty() || !preCleanTasks.isEmpty();
        }
    }

    //预下载总配置
    public final PreDownloadConfig preConfig = new PreDownloadConfig();
    /**
     * The executor is given this instance as well as the cache.
     */
    public final DownloadExecutor executor;
    public final JCache cache;
    //上次热更数据
    public String lastConfig = null;

    //事件回调
    public final Map<String, List<CallbackWrapper>> callbacks = new ConcurrentHashMap<>();
    public final HashSet<String> pendingKeys = new HashSet<>();
    public final Map<String, Long> timestamps = new ConcurrentHashMap<>();
    //记录卸载资源的任务
    public final List<TaskEntry> cleanTasks = new CopyOnWriteArrayList<>();
    //分发触发状态
    public final AtomicBoolean triggered = new AtomicBoolean(false);

    /**
     * The cache must already be set up here, because DownloadExecutor is built from it in this
     * constructor.
     */
    public DownloaderImpl(JCache cache) {
        this.cache = cache;
        this.executor = new DownloadExecutor(cache,this);
    }

    /**
     * Static entry used by ApplyConfigTask to parse a hot config and enqueue its tasks.
     */
    public static void applyConfig(DownloaderImpl downloader, String config) {
        downloader.parseAndEnqueueConfig(config);
    }

    /**
     * Static entry called from DownloaderImpl$2$1.run with the priority stored in that Runnable.
     */
    public static void triggerStage(DownloaderImpl downloader, int priority) {
        downloader.triggerDownloadBasedStage(priority);
    }

    public interface AppLifecycleChangeListener {
    }

    public final AppLifecycleChangeListener lifecycleListener = new AppLifecycleChangeListener() {};

    /**
     * Result of parseHotDownloadConfig: hotTasks are to be downloaded and preCleanTasks removed,
     * in that order, by parseAndEnqueueConfig.
     */
    public static class HotDownloadConfig {
        public List<TaskEntry> hotTasks = new ArrayList<>();
        public List<TaskEntry> preCleanTasks = new ArrayList<>();
    }

    /**
     * Parses a hot config that is passed in, without touching preConfig. It expects a JSON object
     * whose "data" member is an object, because dataObject is used without a null check.
     */
    public final HotDownloadConfig parseHotDownloadConfig(String config) {
        if (OKLog.D) {
            OKLog.d("JCache", "fetchHotDownloadConfig 开启解析配置文件");
        }
        HotDownloadConfig result = new HotDownloadConfig();
        result.hotTasks = new ArrayList<>();
        result.preCleanTasks = new ArrayList<>();

        JDJSONObject jsonObject = JDJSON.parseObject(config);
        JDJSONObject dataObject = jsonObject.optJSONObject("data");

        // 处理卸载配置
        JDJSONObject preCleanObj = dataObject.optJSONObject("preClean");
        // preClean has to be parsed before hotDownload so that result.preCleanTasks is complete
        // when the download entries are filtered against it below.
        if (preCleanObj != null && !preCleanObj.isEmpty()) {
            for (String key : preCleanObj.keySet()) {
                JDJSONArray jsonArray = preCleanObj.optJSONArray(key);
                if (jsonArray != null && !jsonArray.isEmpty()) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JDJSONObject json = jsonArray.getJSONObject(i);
                        if (json != null) {
                            TaskEntry taskEntry = json.toJavaObject(TaskEntry.class);
                            // bizCode takes the preClean key the entry was listed under.
                            taskEntry.bizCode = key;
                            result.preCleanTasks.add(taskEntry);
                        }
                    }
                }
            }

            if (!result.preCleanTasks.isEmpty()) {
                if (OKLog.D) {
                    OKLog.d("JCache", "解析到卸载配置:" + result.preCleanTasks.size() + "项");
                }

                // cleanTasks is only replaced when this config has removal entries, so a config
                // without preClean leaves the previous list in place.
                cleanTasks.clear();
                cleanTasks.addAll(result.preCleanTasks);
            }
        }

        // 处理下载配置
        JDJSONObject hotDownloadObj = dataObject.optJSONObject("hotDownload");
        if (hotDownloadObj != null && !hotDownloadObj.isEmpty()) {
            for (String key : hotDownloadObj.keySet()) {
                JDJSONArray jsonArray = hotDownloadObj.optJSONArray(key);
                if (jsonArray != null && !jsonArray.isEmpty()) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JDJSONObject json = jsonArray.getJSONObject(i);
                        if (json != null) {
                            TaskEntry taskEntry = json.toJavaObject(TaskEntry.class);

                            // 过滤命中卸载配置的下载任务
                            boolean isInPreCleanTask = false;
                            // The filter reads preConfig.preCleanTasks and the list parsed above.
                            // triggerDownloadBasedStage empties the former once it has run the
                            // removals.
                            List<TaskEntry> allPreCleanTasks = new ArrayList<>(preConfig.preCleanTasks);
                            // The combined list is built again for each download entry, so the
                            // filter cost grows with the number of download entries times the
                            // number of removal entries.
                            allPreCleanTasks.addAll(result.preCleanTasks);
                            if (!allPreCleanTasks.isEmpty()) {
                                // The loop keeps going after a match, so each matching removal
                                // entry is logged.
                                for (TaskEntry preCleanTask : allPreCleanTasks) {
                                    // Matching is on url alone. TextUtils.equals treats two nulls as
                                    // equal, so an entry with null url is dropped when any preClean
                                    // entry also has null url.
                                    if (TextUtils.equals(preCleanTask.url, taskEntry.url)) {
                                        if (OKLog.D) {
                                            OKLog.d("JCache", "hotDownload阶段过滤即将删除的下载任务:" + preCleanTask.url);
                                        }
                                        isInPreCleanTask = true;
                                    }
                                }
                            }

                            // A filtered entry is neither stored in KVMap nor downloaded.
                            if (!isInPreCleanTask) {
                                taskEntry.bizCode = key;
                                // An entry with empty taskKey is still downloaded but is not stored in
                                // KVMap.
                                if (!TextUtils.isEmpty(taskEntry.taskKey)) {
                                    //将配置缓存到内存
                                    KVMap.putEntry(taskEntry.taskKey, taskEntry);
                                }
                                result.hotTasks.add(taskEntry);
                            }
                        }
                    }
                }
            }

            if (!result.hotTasks.isEmpty()) {
                // Sorts ascending by i. Collections.sort is stable, so entries with equal i keep
                // their order in the config; for example, i values 3, 1, 2 come out as 1, 2, 3.
                Collections.sort(result.hotTasks, new Comparator<TaskEntry>() {
                    @Override
                    public int compare(TaskEntry o1, TaskEntry o2) {
                        return o1.i - o2.i;
                    }
                });

            }

            if (OKLog.D) {
                OKLog.d("JCache", "fetchHotDownloadConfig 解析到热更任务数: " + result.hotTasks.size());
            }
        }

        return result;
    }

    /**
     * Locks preConfig so that parsing and reading the cached result cannot overlap. The cached
     * preConfig is returned only when lastConfig is non-empty, equals the current KVMap config,
     * and tasks remain; any other case clears it and parses again. For example, a trigger that
     * consumed the only preClean entries of a config with no preDownload or hotDownload leaves
     * hasTasks false, so the same string is parsed again and those removals are queued again.
     */
    public final PreDownloadConfig getPreDownloadConfig() {
        synchronized (preConfig) {
            String config = KVMap.getConfig();
            if (TextUtils.isEmpty(lastConfig) || !TextUtils.equals(lastConfig, config) || !preConfig.hasTasks()) {
                preConfig.clear();
                lastConfig = "";
            } else {
                return preConfig;
            }

            // With an empty stored config, the cleared preConfig is returned and lastConfig stays
            // "".
            if (!TextUtils.isEmpty(config)) {
                lastConfig = config;
                if (OKLog.D) {
                    OKLog.d("JCache", "fetchPreDownloadConfig 开启解析配置文件");
                }

                // As in parseHotDownloadConfig, the config must hold a "data" object.
                JDJSONObject jsonObject = JDJSON.parseObject(config);
                JDJSONObject dataObject = jsonObject.optJSONObject("data");

                JDJSONObject preCleanObj = dataObject.optJSONObject("preClean");
                if (preCleanObj != null && !preCleanObj.isEmpty()) {

                    Set<String> preCleanObjKeys = preCleanObj.keySet();
                    for (String key : preCleanObjKeys) {
                        JDJSONArray jsonArray = preCleanObj.optJSONArray(key);
                        if (jsonArray != null && !jsonArray.isEmpty()) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JDJSONObject json = jsonArray.getJSONObject(i);
                                if (json != null) {
                                    TaskEntry taskEntry = json.toJavaObject(TaskEntry.class);
                                    taskEntry.bizCode = key;
                                    preConfig.preCleanTasks.add(taskEntry);
                                }
                            }
                        }
                    }

                    if (!preConfig.preCleanTasks.isEmpty()) {
                        if (OKLog.D) {
                            OKLog.d("JCache", "解析到卸载配置:" + preConfig.preCleanTasks.size() + "项");
                        }

                        // Same rule as the hot path: removal entries found here replace
                        // cleanTasks.
                        cleanTasks.clear();
                        cleanTasks.addAll(preConfig.preCleanTasks);
                    }
                }

                // 处理优先级1的下载配置
                JDJSONObject hotDownloadObj = dataObject.optJSONObject("hotDownload");
                // Hot entries are collected apart from stagedTasks so they can be placed ahead of
                // PRIO_1 once the preDownload stages are parsed.
                List<TaskEntry> hotDownloadTasks = new ArrayList<>();
                if (hotDownloadObj != null && !hotDownloadObj.isEmpty()) {
                    Set<String> hotDownloadObjKeys = hotDownloadObj.keySet();
                    for (String key : hotDownloadObjKeys) {
                        JDJSONArray jsonArray = hotDownloadObj.optJSONArray(key);
                        if (jsonArray != null && !jsonArray.isEmpty()) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JDJSONObject json = jsonArray.getJSONObject(i);
                                if (json != null) {
                                    TaskEntry taskEntry = json.toJavaObject(TaskEntry.class);

                                    // 过滤命中卸载配置的下载任务
                                    boolean isInPreCleanTask = false;
                                    // The filter only compares against preConfig.preCleanTasks,
                                    // which was filled just above from this same config, matching
                                    // on url alone.
                                    if (!preConfig.preCleanTasks.isEmpty()) {
                                        for (TaskEntry preCleanTask: preConfig.preCleanTasks) {
                                            if (TextUtils.equals(preCleanTask.url, taskEntry.url)) {
                                                isInPreCleanTask = true;
                                                if (OKLog.D) {
                                                    OKLog.d("JCache", "hotDownload阶段过滤即将删除的下载任务:" + preCleanTask.url);
                                                }
                                            }
                                        }
                                    }

                                    if (isInPreCleanTask) {
                                        continue;
                                    }

                                    taskEntry.bizCode = key;
                                    hotDownloadTasks.add(taskEntry);
                                    if (!TextUtils.isEmpty(taskEntry.taskKey)) {
                                        //将配置缓存到内存
                                        KVMap.putEntry(taskEntry.taskKey, taskEntry);
                                    }
                                }
                            }
                        }
                    }

                    // Sorted by i within the hot list alone; the merge below does not sort again.
                    if (!hotDownloadTasks.isEmpty()) {
                        Collections.sort(hotDownloadTasks, new Comparator<TaskEntry>() {
                            @Override
                            public int compare(TaskEntry o1, TaskEntry o2) {
                                return o1.i - o2.i;
                            }
                        });
                    }
                }

                // 处理预下载配置
                JDJSONObject preDownloadObj = dataObject.optJSONObject("preDownload");
                if (preDownloadObj != null && !preDownloadObj.isEmpty()) {
                    Set<String> preDownloadObjKeys = preDownloadObj.keySet();
                    // Each key under preDownload becomes a stagedTasks key as it stands;
                    // collectStageTasks only knows "PRIO_1" to "PRIO_5" as lower stages.
                    for (String stage : preDownloadObjKeys) {
                        JDJSONObject stageObj = preDownloadObj.optJSONObject(stage);
                        List<TaskEntry> tasks = new ArrayList<>();

                        if (stageObj != null) {
                            if (OKLog.D) {
                                OKLog.d("JCache", "解析到preDownload:stage:" + stage + "有下载任务: " + stageObj.size() + "项");
                            }

                            Set<String> stageObjKeys = stageObj.keySet();
                            for (String appKey : stageObjKeys) {
                                JDJSONArray jsonArray = stageObj.optJSONArray(appKey);
                                // A key whose value is not an array is skipped.
                                if (jsonArray == null || stageObj.isEmpty()) {
                                    continue;
                                }

                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JDJSONObject json = jsonArray.getJSONObject(i);
                                    if (json == null) {
                                        continue;
                                    }

                                    TaskEntry taskEntry = json.toJavaObject(TaskEntry.class);

                                    // 过滤命中卸载配置的下载任务
                                    boolean isInPreCleanTask = false;
                                    if (!preConfig.preCleanTasks.isEmpty()) {
                                        for (TaskEntry preCleanTask: preConfig.preCleanTasks) {
                                            if (TextUtils.equals(preCleanTask.url, taskEntry.url)) {
                                                isInPreCleanTask = true;
                                                if (OKLog.D) {
                                                    OKLog.d("JCache", "preDownload阶段过滤即将删除的下载任务:" + preCleanTask.url);
                                                }
                                            }
                                        }
                                    }

                                    if (isInPreCleanTask) {
                                        continue;
                                    }

                                    // bizCode takes the appKey, the same way the hotDownload entries
                                    // take their key.
                                    taskEntry.bizCode = appKey;
                                    if (!TextUtils.isEmpty(taskEntry.taskKey)) {
                                        //将配置缓存到内存
                                        KVMap.putEntry(taskEntry.taskKey, taskEntry);
                                    }

                                    tasks.add(taskEntry);
                                }
                            }
                        }

                        if (!tasks.isEmpty()) {
                            Collections.sort(tasks, new Comparator<TaskEntry>() {
                                @Override
                                public int compare(TaskEntry o1, TaskEntry o2) {
                                    return o1.i - o2.i;
                                }
                            });
                        }

                        // The stage is put even when every entry was filtered out, so stagedTasks
                        // may hold empty lists and still count as non-empty.
                        preConfig.stagedTasks.put(stage, tasks);
                    }
                }

                // Merges hot entries into PRIO_1 with the hot entries first. For example, hot
                // [i=2] and PRIO_1 [i=1] become [hot i=2, pre i=1], because the combined list is
                // not sorted again.
                if (!hotDownloadTasks.isEmpty()) {
                    if (OKLog.D) {
                        OKLog.d("JCache", "存在热更数据，进行数据merge处理:" + hotDownloadTasks.size() + "项");
                    }

                    // containsKey alone does not rule out a null value stored under the key, so
                    // the null check is still needed.
                    if (preConfig.stagedTasks.containsKey("PRIO_1")) {
                        List<TaskEntry> preDownloadTasks = preConfig.stagedTasks.get("PRIO_1");
                        if (preDownloadTasks != null) {
                            hotDownloadTasks.addAll(preDownloadTasks);
                        }
                    }

                    preConfig.stagedTasks.put("PRIO_1", hotDownloadTasks);
                }

                // resourceInfos entries are only stored in KVMap by taskKey; they are never
                // scheduled and are not filtered against preClean.
                JDJSONObject resourceObject = dataObject.optJSONObject("resourceInfos");
                if (resourceObject != null && !resourceObject.isEmpty()) {
                    Set<String> resourceObjectKeys = resourceObject.keySet();
                    for (String appKey : resourceObjectKeys) {
                        JDJSONArray jsonArray = resourceObject.optJSONArray(appKey);
                        if (jsonArray != null && !jsonArray.isEmpty()) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JDJSONObject json = jsonArray.getJSONObject(i);
                                if (json != null) {
                                    TaskEntry taskEntry = json.toJavaObject(TaskEntry.class);
                                    taskEntry.bizCode = appKey;
                                    if (!TextUtils.isEmpty(taskEntry.taskKey)) {
                                        //将配置缓存到内存
                                        KVMap.putEntry(taskEntry.taskKey, taskEntry);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return preConfig;
        }
    }

    /**
     * Builds the download list for currentStage. For PRIO_2 to PRIO_5, it first adds each task
     * from the lower stages whose storage key is absent from an existing cache for its bizCode,
     * then adds every task of the current stage, whether stored or not. PRIO_1 and any other name
     * only yield the current stage's own tasks. For example, PRIO_3 checks PRIO_1 and PRIO_2, then
     * appends the whole PRIO_3 list.
     */
    public final List<TaskEntry> collectStageTasks(Map<String, List<TaskEntry>> data, String currentStage) {
        List<TaskEntry> allTasks = new ArrayList<>();

        // 分阶段处理
        String[] lowerPriorities = null;
        // A switch on a String throws on null, so currentStage must be non-null;
        // triggerDownloadBasedStage only passes a non-empty stage.
        switch (currentStage) {
            case "PRIO_2":
                lowerPriorities = new String[]{"PRIO_1"};
                break;
            case "PRIO_3":
                lowerPriorities = new String[]{"PRIO_1", "PRIO_2"};
                break;
            case "PRIO_4":
                lowerPriorities = new String[]{"PRIO_1", "PRIO_2", "PRIO_3"};
                break;
            case "PRIO_5":
                lowerPriorities = new String[]{"PRIO_1", "PRIO_2", "PRIO_3", "PRIO_4"};
        }

        if (lowerPriorities != null) {
            for (String priority : lowerPriorities) {
                List<TaskEntry> tasks = data.get(priority);
                if (tasks != null && !tasks.isEmpty()) {
                    for (TaskEntry entry : tasks) {
                        // When no cache exists for bizCode, the task is not added again, even though it
                        // was never stored.
                        DiskLruCache cache = DiskLruCacheUtil.getCache(entry.bizCode);
                        boolean isMissing =
                            cache != null && !DiskLruCacheUtil.isKeyExist(cache, StorageKey.generate(entry.taskKey, entry.url));
                        if (isMissing) {
                            if (OKLog.D) {
                                OKLog.d("JCache", "triggerDownloadBasedStage-> 发现未执行的优先级" + priority + "的任务,加到本次任务队列, entry.resourceId " + entry.resourceId);
                            }
                            allTasks.add(entry);
                        }
                    }
                }
            }
        }

        // 加入当前阶段的任务
        List<TaskEntry> currentStageTasks = data.get(currentStage);
        if (currentStageTasks != null && !currentStageTasks.isEmpty()) {
            allTasks.addAll(currentStageTasks);
        } else {
            if (OKLog.D) {
                OKLog.d("JCache", "triggerDownloadBasedStage-> " + currentStage + "获取到下载列表不存在，开始查看高优的下载任务是否存在");
            }
        }

        return allTasks;
    }

    /**
     * Calls every wrapper registered for resourceId with the response and then removes the entry,
     * so each registration is answered at most once. An empty id is ignored. Each callback's
     * exception is caught on its own, so one failing callback does not stop the rest.
     */
    public void notifyCallbacks(String resourceId, ResourceResponse response) {
        if (TextUtils.isEmpty(resourceId)) {
            return;
        }
        try {
            if (callbacks.containsKey(resourceId)) {
                List<CallbackWrapper> list = callbacks.get(resourceId);
                if (list != null) {
                    for (CallbackWrapper callback : list) {
                        try {
                            callback.onResponse(response);
                        } catch (Throwable throwable) {
                            if (OKLog.D) {
                                OKLog.d("JCache", "notifyCallbacks callback error: " + throwable);
                            }
                        }
                    }
                }
                callbacks.remove(resourceId);
            }
        } catch (Throwable throwable) {
            if (OKLog.D) {
                OKLog.d("JCache", "notifyCallbacks error: " + throwable);
            }
        }
    }

    /**
     * 映射接口优先级到阶段
     */
    public final String mapPriorityToStage(int priority) {
        // Returns null when the cache has no app dependency; otherwise the stage name comes from
        // that dependency.
        if (cache.getAppDependency() != null) {
            return cache.getAppDependency().getStage(priority);
        }
        return null;
    }

    /**
     * Order matters here: the config is fetched, the triggered flag is set, removals run, and then
     * downloads are queued, so a download list is built only after the removal entries for that
     * parse have been handed off.
     */
    public final void triggerDownloadBasedStage(int priority) {
        String stage = mapPriorityToStage(priority);
        if (TextUtils.isEmpty(stage) || TextUtils.equals(stage, "unknown")) {
            // When no stage can be mapped, only priority 6 sends the CDN warm-up request; every
            // other priority just returns.
            if (priority == 6) {
                warmUpCdn();
            }

            if (OKLog.D) {
                OKLog.d("JCache", "triggerDownloadBasedStage " + priority + "映射优先级失败");
            }
            return;
        }

        PreDownloadConfig config = getPreDownloadConfig();
        // The flag is set as soon as a stage is mapped, even if no staged tasks follow.
        triggered.set(true);

        // 处理预卸载配置
        if (!config.preCleanTasks.isEmpty()) {
            // A copy is handed to the executor, so clearing preConfig's list on the next line does
            // not empty the list the executor received.
            executor.removeTasks(new ArrayList<>(config.preCleanTasks));
            // Clearing makes the removals run only once per parse; they come back only when
            // getPreDownloadConfig parses again.
            config.preCleanTasks.clear();
        }

        // Reached, for example, when the config had only preClean or hotDownload was filtered out
        // completely and no preDownload stage exists.
        if (config.stagedTasks.isEmpty()) {
            if (OKLog.D) {
                OKLog.d("JCache", "triggerDownloadBasedStage 无法拉取到预加载配置表");
            }
            return;
        }

        List<TaskEntry> allStageTasks = collectStageTasks(config.stagedTasks, stage);

        if (OKLog.D) {
            OKLog.d("JCache", "triggerDownloadBasedStage 开始执行编排到优先级为" + stage + "的下载任务，" + " 共有" + allStageTasks.size() + "项");
        }

        executor.downloadTasks(allStageTasks);
    }


    /**
     * Hot tasks already exclude urls listed for removal, so queuing downloads before removals does
     * not download a url that this same config removes.
     */
    public final void parseAndEnqueueConfig(String config) {
        HotDownloadConfig result = parseHotDownloadConfig(config);
        if (!result.hotTasks.isEmpty()) {
            executor.downloadTasks(result.hotTasks);
        }

        if (!result.preCleanTasks.isEmpty()) {
            executor.removeTasks(result.preCleanTasks);
        }
    }

    /**
     * Does nothing unless RuntimeConfigHelper enables it. Otherwise it sends an asynchronous HEAD
     * request through the OkHttp client of the file downloader's stack, and either result is only
     * logged.
     */
    public final void warmUpCdn() {
        if (RuntimeConfigHelper.enablePreDownloadWarm()) {
            String [] cdnListUrl = {"https://storage.example/file-no.2/CDNWarmUp.json"};
            OkHttpStack stack = (OkHttpStack) JDFileDownloader.getInstance(JDHttpTookit.getEngine().getApplicationContext()).getHttpStackFactory().getStack(LibType.type_okhttp);
            for (String url : cdnListUrl) {
                Request request = new Request.Builder().url(url).head().build();
                ShooterOkhttp3Instrumentation.newCall(stack.getClient(), request).enqueue(new Callback() {

            @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        if (OKLog.D) {
                            OKLog.d("JCache", call.request().url() + " warmup预热失败->" + e);
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        if (OKLog.D) {
                            OKLog.d("JCache", call.request().url() + " warmup预热成功->" + response.code());
                        }
                    }
                });
                // The break means only the first URL in the array is requested.
                break;
            }

        }

    }

    /**
     * Runnable that applies the stored config to the stored downloader; both fields must be set
     * before run is called.
     */
    static class ApplyConfigTask implements Runnable {
        public DownloaderImpl downloader;
        public String config;

        @Override
        public final void run() {
            DownloaderImpl.applyConfig(this.downloader, this.config);
        }
    }
}
