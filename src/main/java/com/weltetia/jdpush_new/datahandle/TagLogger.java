/*
 * Holds one shared instance carrying the LogUtils logger and the tag used when logging outbound
 * sends in JDPushEventHandler.
 */
package com.weltetia.jdpush_new.datahandle;

import com.jd.push.common.util.LogUtils;

public class TagLogger {
    public static final String tag = "a";

    public static TagLogger instance;
    public LogUtils logger;
    public TagLogger(){
        logger = LogUtils.getInstance();
    }
    public static TagLogger getInstance(){
        if(instance == null){
            instance = new TagLogger();
        }
        return  instance;
    }
}
