package com.jd.security.ccc;

/**
 * A channel to a trusted application. invoke answers through the callback, on the channel's own
 * thread.
 */
public interface ICc {
    boolean isReady();

    void invoke(CcInvokeCallback cb, int command, byte[] bytes);
}
