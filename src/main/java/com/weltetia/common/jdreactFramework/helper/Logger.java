package com.weltetia.common.jdreactFramework.helper;

/**
 * Log sink that JLog hands its debug-build messages to, besides standard output.
 */
public interface Logger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void d(String tag, Throwable throwable);

    void e(String tag, Throwable throwable);

    void i(String tag, Throwable throwable);

    void w(String tag, Throwable throwable);
}
