/*
 * Callback that receives whether the long connection is currently up.
 */
package com.weltetia.jdpush_new.connect;

/**
 * 长连接状态查询结果
 */
public interface LongConnStateCallback {
    void onReceiveConnectionState(boolean connected);
}
