package com.jd.fs.JDIDoga.FsNativeUtils.receiver;

/**
 * 接收器占位类。
 */
public final class ReceiverPlaceholder {
}
