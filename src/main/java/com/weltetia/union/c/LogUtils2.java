package com.weltetia.union.c;

// Logging calls are no-ops; only the debug flag is kept.
public class LogUtils2 {
    
    public static boolean debug;

    /**
     * This stores the flag only. The log methods in this class print nothing either way.
     */
    public static void setDebug(boolean debug) {
        LogUtils2.debug = debug;
    }

    public static void logInfo(String message){
    }
    public static void logError(String tag,String message){
    }
    public static void logWarn(String tag,String message){
    }
    public static void logDebug(String message){
    }
}
