/*
 * Installs itself as the process-wide default uncaught-exception handler. It logs each crash with
 * the thread name and stack trace, then passes it to the handler that was installed before it.
 */
package com.jd.push.common.util;

import android.content.Context;
import android.util.Log;

/**
 * 推送进程的崩溃记录：写日志后交回原来的处理器
 */
public class JdPushCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final JdPushCrashHandler instance = new JdPushCrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static JdPushCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The identity check makes repeated init calls harmless; otherwise a second call would
        // record this object as its own previous handler.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtils.getInstance().e("JdPushCrashHandler", "push进程崩溃 " + t.getName() + "\n" + Log.getStackTraceString(e));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
