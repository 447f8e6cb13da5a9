/*
 * Appends tagged log lines to one text file per day in a log folder under the base directory, and
 * removes files last modified 15 or more days ago whenever a new day's file is started. logInfo
 * and logError put the level before the tag, logTagged formats the line as "[tag]  message", and
 * writeToFile does the file work, taking the context from MiniAppManager.
 */
package com.jd.fivestar.miniapp.util;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.jd.fivestar.miniapp.MiniAppManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MiniAppLog {

    public static void writeToFile(Context context, String info) {
        if (context == null) {
            String m = "FsMiniApp_" + "saveLog";
        } else {
            // Each entry ends with a newline so appended entries stay one per line.
            String content = info + '\n';

            String filePath = StringUtil.concat(PathUtil.getBaseDir(context), File.separator, "log");
            // The name carries the current day, so the first write of each day finds no file and
            // takes the else branch.
            String fileName = StringUtil.concat(filePath, File.separator, "fs_mini_app_", TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd")), ".txt");
            if (FileUtils.isFileExists(fileName)) {
                FileIOUtils.writeFileFromString(fileName, content, true);
            } else {
                // Creating a new file is the only point where cleanup runs; a failure there is
                // printed and the entry is still written.
                FileIOUtils.writeFileFromString(fileName, content);
                try {
                    deleteOldLogs(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 删除 15 天及以前的日志文件
     */
    public static void deleteOldLogs(String path) throws ParseException {
        List<File> files = FileUtils.listFilesInDir(path);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date curr = new Date(System.currentTimeMillis());
        // Both dates go through a format and parse round trip that drops the time of day, so the
        // difference counts calendar days: a file modified late yesterday gives 1, not 0.
        curr = fmt.parse(fmt.format(new Date(System.currentTimeMillis())));
        for (File file : files) {
            Date f = new Date(file.lastModified());
            f = fmt.parse(fmt.format(f));
            long diff = (curr.getTime() - f.getTime()) / (1000 * 60 * 60 * 24);
            // Every file in the folder is checked, not only files following the log naming
            // pattern.
            if (diff >= 15) {
                FileUtils.delete(file);
            }
        }
    }

    public static void logError(String tag, Exception e) {
        if (MiniAppManager.getInstance().isDebug()) {
            try {
                String msg = e.getMessage();
                String m = "FsMiniApp_" + tag;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // 文件打印
        try {
            // If reading the message throws, for example when e is null, the resulting exception's
            // own message is logged instead.
            String msg = e.getMessage();
            MiniAppLog.logTagged("error " + tag, msg);
        } catch (Exception ex) {
            ex.printStackTrace();
            String msg = ex.getMessage();
            logTagged("error " + tag, msg);
        }
    }

    public static void logInfo(String tag, String info) {
        if (MiniAppManager.getInstance().isDebug()) {
            String m = "FsMiniApp_" + tag;
        }
        // 文件打印
        logTagged("info " + tag, info);
    }

    public static void logTagged(String tag, String info) {
        Context context = MiniAppManager.getInstance().getContext();
        String msg = StringUtil.concat("[", tag, "]  ", info);
        writeToFile(context, msg);
    }
}
