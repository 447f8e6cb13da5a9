package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for MiPush's logger callback (a vendor jar).
 */
public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
