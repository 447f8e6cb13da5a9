/*
 * Static front end of the logging SDK, sharing one LogCore that init creates and every other call
 * depends on. Before a successful init, the logging, id and upload methods do nothing (uploadDate
 * logs an error first). Logging prints to the console when the config allows it. It also builds a
 * JSON record with thread and process details and queues it as a WRITE entry for the core's
 * writer. Upload requests check a yyyy-MM-dd day and post it to the upload handler's thread.
 * Optional callbacks are kept in a map keyed by that day string.
 */
package com.weltetia.sdk.talos;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.sdk.talos.inner.LogCore;
import com.weltetia.sdk.talos.inner.LogEntry;
import com.weltetia.sdk.talos.inner.LogRecordInfo;
import com.weltetia.sdk.talos.inner.UploadHandler;
import com.weltetia.sdk.talos.inner.utils.ProcessUtils2;
import com.weltetia.sdk.talos.inner.utils.TalosLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class LogX {

    /**
     * Shared core; it stays null until init succeeds, and the other entry points check for that.
     */
    public static LogCore core;
    /**
     * Replaced on every init call or created lazily by getConfig; log and the id setters read
     * core.config instead.
     */
    public static LogXConfig config;
    public static boolean initialized;
    public static Context context;

    /**
     * Keyed by the exact day string passed in. Registering again for the same day replaces the
     * earlier callback, and removeUploadCallback drops it.
     */
    public final static HashMap<String, UploadCallback> uploadCallbacks = new HashMap<String, UploadCallback>();

    public static Context getContext() {
        return context;
    }

    public static LogXConfig getConfig() {
        // Built with the no-argument constructor, so it has no context, keys or strategy, and it
        // is never handed to the core.
        if (config == null) {
            config = LogXConfig.createDefault();
        }
        return config;
    }

    public static void setDeviceId(String uniqueId) {
        if (core == null) {
            return;
        }

        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }

        // Writes into the config the core holds, not the static config field.
        LogXConfig config = core.config;
        if (config != null) {
            config.setDeviceId(uniqueId);
        }
    }

    public static void setUserId(String uniqueId) {
        if (core == null) {
            return;
        }

        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }

        LogXConfig config = core.config;
        if (config != null) {
            config.setUserId(uniqueId);
        }
    }

    public static void init(LogXConfig cfg) {
        // Without a config and its context nothing is stored, and the core is left as it was.
        if (cfg == null) {
            return;
        }
        Context mContext = cfg.getContext();
        if (mContext == null) {
            return;
        }
        config = cfg;
        // The first context stays in place; later init calls only replace config.
        if (context == null) {
            context = config.getContext();
        }
        if (core == null) {
            try {
                // Double-checked locking ensures only one LogCore is built across threads. An
                // instance that already exists is reused even if another config built it.
                if (LogCore.instance == null) {
                    synchronized (LogCore.class) {
                        if (LogCore.instance == null) {
                            LogCore.instance = new LogCore(cfg);
                        }
                    }
                }
                core = LogCore.instance;
                initialized = true;
                // Runs after core is set, so this banner goes through log like any other entry.
                error("LogX", "------------------------------------------ " + ProcessUtils2.getProcessName(context) + " process ------------------------------------------");
            } catch (Throwable e) {
                // On failure core stays null, so logging keeps doing nothing and a later init can
                // try again.
                TalosLogger.log(Log.ERROR, "LogX", e.getMessage());
            }
        }
    }

    public static UploadCallback getUploadCallback(String key) {
        return uploadCallbacks.get(key);
    }

    public static void uploadToday() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(now);
        uploadDate(dateString);
    }

    public static void uploadWithCallback(UploadCallback callback) {
        // java.sql.Date.toString gives yyyy-mm-dd in the default time zone, the shape uploadDate
        // checks, so the callback key matches the day sent.
        String date = new java.sql.Date(System.currentTimeMillis()).toString();
        uploadCallbacks.put(date, callback);
        uploadDate(date);
    }

    public static void uploadDate(String date) {
        if (core == null) {
            TalosLogger.error("\u65e5\u5fd7SDK\u672a\u521d\u59cb\u5316\uff0c\u65e0\u6cd5\u5b8c\u6210\u4e3b\u52a8\u4e0a\u62a5\uff01");
            return;
        }

        if (TextUtils.isEmpty(date)) {
            TalosLogger.error("\u56de\u635e\u65e5\u671f\u4e3a\u7a7a\uff0c\u4e0a\u4f20\u5931\u8d25\uff01");
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // This only checks that a date can be read from the start of the string. The parsed
            // result is discarded and the original string is what gets sent.
            dateFormat.parse(date);
        } catch (ParseException e) {
            TalosLogger.error("\u56de\u635e\u65e5\u671f\u683c\u5f0f\u6709\u8bef\uff0c\u8bf7\u8f93\u5165\"yyyy-MM-dd\"\u683c\u5f0f\u65e5\u671f\uff01");
            return;
        }

        try {
            UploadHandler uploadHandler = core.uploadHandler;
            String[] dates = {date};
            // If the upload thread has no handler yet, the request is dropped without a message.
            if (uploadHandler.handler != null) {
                // hand the requested day over to the upload thread
                Message message = Message.obtain();
                message.what = 4;
                message.obj = dates;
                uploadHandler.handler.sendMessage(message);
            }
        } catch (Exception e) {
            TalosLogger.error("\u624b\u52a8\u56de\u635e\u65e5\u5fd7\u4efb\u52a1\u5931\u8d25,\u539f\u56e0\u4e3a\uff1a" + e.getMessage());
        }
    }

    public static void uploadDateWithCallback(String date, UploadCallback listener) {
        // The callback is registered before validation, so it stays in the map even when
        // uploadDate rejects the date.
        uploadCallbacks.put(date, listener);
        uploadDate(date);
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Throwable thr) {
        log(Log.WARN, tag, null, thr);
    }

    public static void warn(String tag, String msg, Throwable thr) {
        log(Log.WARN, tag, msg, thr);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Throwable thr) {
        log(Log.ERROR, tag, null, thr);
    }

    public static void error(String tag, String msg, Throwable thr) {
        log(Log.ERROR, tag, msg, thr);
    }

    /**
     * Console output and queuing are independent: a call can print without being queued, or be
     * queued without printing.
     */
    public static void log(int level, String tag, String msg, Throwable thr) {
        if (null == core) {
            return;
        }

        // Log.getStackTraceString returns an empty string for a null throwable, so exceptionStr is
        // empty when there is no exception.
        String exceptionStr = Log.getStackTraceString(thr);
        if (core.config.isConsoleLog()) {
            if (!TextUtils.isEmpty(msg)) {
                // A newline follows the message even when there is no stack trace.
                Log.println(level, tag, msg + "\n" + exceptionStr);
            } else {
                Log.println(level, tag, exceptionStr);
            }
        }
        // An entry is queued only if there is a message or throwable, upload is enabled, and the
        // level is at least the strategy's. For example, Log.DEBUG (3) against a minimum of
        // Log.INFO (4) is printed but not queued.
        if ((!TextUtils.isEmpty(msg) || thr != null) && core.config.isUploadEnabled()) {
            if (level >= core.config.getLogLevel()) {
                LogEntry logEntry = new LogEntry();
                logEntry.type = LogEntry.Type.WRITE;

                LogRecordInfo logRecordInfo = new LogRecordInfo();
                String threadName = Thread.currentThread().getName();
                long threadId = Thread.currentThread().getId();
                int processId = android.os.Process.myPid();
                boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();

                JSONObject logJson = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(tag)) {
                        logJson.put("t", tag);
                    }
                    // JSONObject.put with a null value removes the key, so a null message leaves
                    // out "m".
                    logJson.put("m", msg);
                    if (!TextUtils.isEmpty(exceptionStr)) {
                        logJson.put("e", exceptionStr);
                    }
                } catch (Throwable e) {
                    // A JSON failure still queues whatever keys were put before it.
                    e.printStackTrace();
                }

                logRecordInfo.logContent = logJson.toString();
                logRecordInfo.createTime = System.currentTimeMillis();
                logRecordInfo.logLevel = level;
                logRecordInfo.mainThread = isMainThread;
                logRecordInfo.threadId = threadId;
                logRecordInfo.threadName = threadName;
                logRecordInfo.processId = processId;

                logEntry.record = logRecordInfo;

                int size = core.writeQueue.size();
                // The queue is capped by getMaxFileCount. With a cap of 100 and 100 entries
                // pending, a new entry is silently dropped.
                if (size < core.config.getMaxFileCount()) {
                    core.writeQueue.add(logEntry);
                    if (core.logWriter != null) {
                        // Wakes the writer so it drains the new entry.
                        core.logWriter.notifyNewLog();
                    }
                }
            }
        }
    }

    public static void removeUploadCallback(String day) {
        uploadCallbacks.remove(day);
    }
}
