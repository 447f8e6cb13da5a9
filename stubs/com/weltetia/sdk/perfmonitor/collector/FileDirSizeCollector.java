package com.weltetia.sdk.perfmonitor.collector;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.weltetia.sdk.perfmonitor.entity.FileDirEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's performance-monitor SDK: scans, on its own thread, the sizes of the folders
 * the config names under the app's data folder (all of its folders when none), then hands the
 * device's total and used bytes, the app's total and the folders to the callback.
 */
public class FileDirSizeCollector {
    public interface FileDirSizeCallback {
        void setRootEntities(List<FileDirEntity> rootEntities);

        void setDeviceSizes(long totalSize, long usedSize, long totalBytes);
    }

    private final File dataDir;
    private final String scanConfig;
    private final FileDirSizeCallback callback;
    private volatile Thread thread;

    public FileDirSizeCollector(Context context, String scanConfig, int intervalDays, int reportAll, FileDirSizeCallback callback) {
        this.dataDir = new File(context.getApplicationInfo().dataDir);
        this.scanConfig = scanConfig;
        this.callback = callback;
    }

    public synchronized void start() {
        stop();
        thread = new Thread(this::scan, "FileDirSizeCollector");
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void scan() {
        List<File> roots = new ArrayList<>();
        if (scanConfig == null || scanConfig.trim().isEmpty()) {
            File[] children = dataDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    roots.add(child);
                }
            }
        } else {
            for (String name : scanConfig.split(",")) {
                roots.add(new File(dataDir, name.trim()));
            }
        }
        List<FileDirEntity> entities = new ArrayList<>();
        for (File root : roots) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            entities.add(new FileDirEntity(root.getName(), sizeOf(root)));
        }
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        callback.setDeviceSizes(total, total - stat.getAvailableBytes(), sizeOf(dataDir));
        callback.setRootEntities(entities);
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
