/*
 * Callback interface that reports a single boolean connection state.
 */
package com.weltetia.jdpush_new.entity;

/**
 * 长连接状态回调
 */
public interface Connected {
    void isConnected(boolean connected);
}
