/*
 * Measures frame rate by posting a Choreographer frame callback that re-posts itself every frame,
 * counting frames and printing the average FPS each time at least one second has passed. All
 * counters are static and shared, and stopMonitoring removes the callback and zeroes them.
 */
package com.weltetia.common.jdreactFramework.utils;

import android.os.SystemClock;
import android.view.Choreographer;

public class FrameRateMonitor {
    private static final String TAG = "JDReact_" + FrameRateMonitor.class.getSimpleName();
    private static final long MONITOR_INTERVAL = 1000; // 监测间隔，单位为毫秒

    private static Choreographer.FrameCallback frameCallback;
    private static long lastFrameTimeNanos = 0;
    private static long frameCount = 0;
    private static long monitoringStartTime = 0;

    public static void startMonitoring() {
        monitoringStartTime = SystemClock.elapsedRealtime();
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // The first frame after a start only records its timestamp and is not counted.
                if (lastFrameTimeNanos != 0) {
                    long frameDurationNanos = frameTimeNanos - lastFrameTimeNanos;
                    long frameDurationMs = frameDurationNanos / 1000000L;
                    frameCount++;

                    long currentTime = SystemClock.elapsedRealtime();
                    long elapsedTime = currentTime - monitoringStartTime;
                    if (elapsedTime >= MONITOR_INTERVAL) {
                        // Example: 60 frames over 1016 ms gives 60 / 1.016 ≈ 59.06 FPS.
                        float fps = frameCount / (elapsedTime / 1000f);
                        System.out.println("JDRN FrameRateMonitor last minute: " + fps + " FPS");
                        // 重置统计数据
                        frameCount = 0;
                        monitoringStartTime = SystemClock.elapsedRealtime();
                    }
                }
                lastFrameTimeNanos = frameTimeNanos;
                // A frame callback runs once, so it must be re-posted to receive the next frame.
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
        };
        // Choreographer.getInstance() is per thread, so call start and stop on the same Looper
        // thread.
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    public static void stopMonitoring() {
        if (frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
        // Zeroing this makes the next start skip its first frame again.
        lastFrameTimeNanos = 0;
        frameCount = 0;
        monitoringStartTime = 0;
    }
}
