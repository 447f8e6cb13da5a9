/*
 * Holds the tuning values of one downloader: buffer and chunk sizes, timeouts in mixed units,
 * retry, concurrency, connection-pool and progress-notification settings. Instances come only from
 * Builder, which writes into a single DownloadConfig it creates up front, and build hands back
 * that same object rather than a copy. Getters are the only way out, and none of them validates or
 * converts, so callers receive the stored values as set, including zero or negative numbers passed
 * to the builder.
 */
package com.jd.fs.androidutil.download;

/**
 * Settings for one downloader. The builder sets only concurrency, conflict strategy, segment count,
 * the two timeouts, retry count and minimum progress step, so every other field keeps the default
 * written on it.
 */
public class DownloadConfig {

    private long retryDelayMillis = 100; // 重试间隔时间，单位毫秒

    private int segmentCount = 1; // 分段下载段数

    private long chunkSize = 4096; // 每个批次写入或读取的字节数

    private int notifyIntervalMillis = 500; // 进度通知时间间隔，单位毫秒, 默认500ms

    private int connectTimeoutSeconds = 15; // 请求超时时间，单位秒, 默认15s

    private int readTimeoutSeconds = 30;    // 读超时时间，单位秒, 默认30

    private int threadCount = 2; // 执行线程数

    private int retryCount = 3; // 重试次数

    private int bufferSize = 4096; // 缓冲区大小

    private int writeBufferSize = 2048; // 写入文件时的缓冲区大小

    private int readBufferSize = 128; // 读取文件时的缓冲区大小

    private int maxConcurrentDownloads = 3; // 最大并发下载任务数

    private long progressIntervalMillis = 1000; // 进度回调间隔，单位毫秒

    /**
     * Starts null and no code in this class assigns it, so getMaxSpeed returns null for every
     * instance; unboxing it straight into an int throws NullPointerException.
     */
    private Integer maxSpeed = null; // 最大下载速度限制

    /**
     * Also left null by every path here, so callers of getTimeoutMillis must handle null before
     * unboxing.
     */
    private Integer timeoutMillis = null; // 下载超时时间，单位毫秒

    private FileConflictStrategy fileConflictStrategy = FileConflictStrategy.RENAME_WITH_NUMBER; // 文件冲突策略

    private int maxIdleConnections = 5; // 连接池最大空闲连接数

    private long keepAliveDurationMinutes = 5; // 空闲连接保活时间，单位分钟

    private int lowMemoryThresholdMb = 64; // 低内存设备阈值（应用内存等级），单位MB

    private int progressUpdateSteps = 100; // 进度最多通知次数

    private int minProgressStep = 1; // 两次进度通知的最小百分比差

    /**
     * Each call creates a new Builder and therefore a new, independent config that holds only the
     * field defaults.
     */
    public static DownloadConfig createDefault() {
        return new Builder().build();
    }

    public static class Builder {

        /**
         * The one instance every setter writes to; because build returns it directly, calling a
         * setter after build still changes the config already handed out.
         */
        private DownloadConfig config = new DownloadConfig();

        /**
         * Setters store the value unchecked and return this so calls chain, e.g. new
         * Builder().setRetryCount(5).setSegmentCount(4).build().
         */
        public Builder setMaxConcurrentDownloads(int count) {
            config.maxConcurrentDownloads = count;
            return this;
        }

        public Builder setFileConflictStrategy(FileConflictStrategy strategy) {
            config.fileConflictStrategy = strategy;
            return this;
        }

        public Builder setSegmentCount(int count) {
            config.segmentCount = count;
            return this;
        }

        public Builder setConnectTimeoutSeconds(int seconds) {
            config.connectTimeoutSeconds = seconds;
            return this;
        }

        public Builder setReadTimeoutSeconds(int seconds) {
            config.readTimeoutSeconds = seconds;
            return this;
        }

        public Builder setRetryCount(int count) {
            config.retryCount = count;
            return this;
        }

        public Builder setMinProgressStep(int step) {
            config.minProgressStep = step;
            return this;
        }

        /**
         * Calling build twice on the same Builder returns the same object both times.
         */
        public DownloadConfig build() {
            return config;
        }

    }

    public int getWriteBufferSize() {
        return writeBufferSize;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getConnectTimeoutSeconds() {
        return connectTimeoutSeconds;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getNotifyIntervalMillis() {
        return notifyIntervalMillis;
    }

    public FileConflictStrategy getFileConflictStrategy() {
        return fileConflictStrategy;
    }

    public int getReadBufferSize() {
        return readBufferSize;
    }

    public Integer getMaxSpeed() {
        return maxSpeed;
    }

    public Integer getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getMaxConcurrentDownloads() {
        return maxConcurrentDownloads;
    }

    public long getChunkSize() {
        return chunkSize;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public long getRetryDelayMillis() {
        return retryDelayMillis;
    }

    public int getReadTimeoutSeconds() {
        return readTimeoutSeconds;
    }

    public long getProgressIntervalMillis() {
        return progressIntervalMillis;
    }

    public int getMaxIdleConnections() {
        return maxIdleConnections;
    }

    public long getKeepAliveDurationMinutes() {
        return keepAliveDurationMinutes;
    }

    public int getLowMemoryThresholdMb() {
        return lowMemoryThresholdMb;
    }

    public int getProgressUpdateSteps() {
        return progressUpdateSteps;
    }

    public int getMinProgressStep() {
        return minProgressStep;
    }

}
