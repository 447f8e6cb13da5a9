/*
 * Holds the fallback long-connection endpoint and a mutable, process-wide heartbeat counter.
 */
package com.jd.push.common.constant;

public class Constants {
    /**
     * 默认长连接地址，JDPushConfig 未设置地址时使用
     */
    public static final String PUSH_HOST_LONG_LINK = "long-link.example";
    public static final int PUSH_HOST_LONG_LINK_PORT = 2000;
    /**
     * 已发出、尚未收到回执的心跳数
     */
    public static int JD_PUSH_HEART_TIME = 0;
}
