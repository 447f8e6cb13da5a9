package com.weltetia.common.jdreactFramework.utils;

import android.util.Log;

import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.helper.Logger;

/**
 * Static logging front that writes debug-build messages to standard output and, when set, to a
 * custom Logger.
 */
public class JLog {

    /**
     * Static and shared by all callers; null until setLogger is called, and may be set back to
     * null.
     */
    private static Logger sLogger;

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg){
        // Output happens only in debug builds; release builds log nothing, even with a logger set.
        if(JDReactHelper.newInstance().isDebugBuild()){
            so(tag,msg);
            // Without a logger, the message goes only to standard output, not to android.util.Log.
            if(sLogger != null){
                sLogger.d(tag,msg);
            }
        }
    }

    /**
     * Send an {@link android.util.Log#ERROR} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg){
        if(JDReactHelper.newInstance().isDebugBuild()){
            so(tag,msg);
            if(sLogger != null){
                sLogger.e(tag,msg);
            }
        }
    }

    /**
     * Send an {@link android.util.Log#INFO} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg){
        if(JDReactHelper.newInstance().isDebugBuild()){
            so(tag,msg);
            if(sLogger != null){
                sLogger.i(tag,msg);
            }
        }
    }


    /**
     * 设置自定义的Logger
     */
    public static void setLogger(Logger logger){
        // Replaces any earlier logger; passing null turns forwarding off.
        sLogger = logger;
    }

    /*
     * 仅在调试构建中输出到标准输出
     */
    public static void so(String tag, String msg) {
        // Checked again because this method is public and may be called outside the gated log
        // methods.
        if (JDReactHelper.newInstance().isDebugBuild()) {
            // Tag and message are joined by six dashes, e.g. tag "RN" and message "ok" print
            // "RN------ok".
            System.out.println(tag+"------"+msg);
        }
    }





    /**
     * Send a {@link android.util.Log#WARN} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg){
        if(JDReactHelper.newInstance().isDebugBuild()){
            so(tag,msg);
            if(sLogger != null){
                sLogger.w(tag,msg);
            }
        }
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param throwable An exception to log
     */
    public static void d(String tag, Throwable throwable){
        if(JDReactHelper.newInstance().isDebugBuild()){
            // Standard output gets the stack trace as text, while the custom logger receives the
            // Throwable itself.
            so(tag,Log.getStackTraceString(throwable));
            if(sLogger != null){
                sLogger.d(tag,throwable);
            }else{
                Log.getStackTraceString(throwable);
            }
        }
    }

    /**
     * Send an {@link android.util.Log#ERROR} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param throwable An exception to log
     */
    public static void e(String tag, Throwable throwable){
        if(JDReactHelper.newInstance().isDebugBuild()){

            so(tag,Log.getStackTraceString(throwable));
            if(sLogger != null){
                sLogger.e(tag,throwable);
            }else {
                Log.getStackTraceString(throwable);
            }
        }
    }

    /**
     * Send an {@link android.util.Log#INFO} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param throwable An exception to log
     */
    public static void i(String tag, Throwable throwable){
        if(JDReactHelper.newInstance().isDebugBuild()){
            so(tag,Log.getStackTraceString(throwable));
            if(sLogger != null){
                sLogger.i(tag,throwable);
            }else {
                Log.getStackTraceString(throwable);
            }
        }
    }


    /**
     * Send a {@link android.util.Log#WARN} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param throwable An exception to log
     */
    public static void w(String tag, Throwable throwable){
        if(JDReactHelper.newInstance().isDebugBuild()){
            so(tag,Log.getStackTraceString(throwable));
            if(sLogger != null){
                sLogger.w(tag,throwable);
            }else {
                Log.getStackTraceString(throwable);
            }
        }
    }
}
