/*
 * Provides one process-wide busy flag so that only one video processing operation runs at a time;
 * callers pair tryAcquire with release.
 */
package com.jd.fs.app.idoga.base.util.video;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频处理类操作共用互斥：同一时刻只允许执行其中一种。
 */
public final class FsVideoTransformMutex {

    public static final AtomicBoolean busy = new AtomicBoolean(false);

    /** 尝试获取锁；已被占用时返回 false。 */
    public static boolean tryAcquire() {
        return busy.compareAndSet(false, true);
    }

    /** 释放锁。 */
    public static void release() {
        busy.set(false);
    }
}
