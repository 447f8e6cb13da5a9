/*
 * Holds one static Connected listener, which MixPushMessageReceiver notifies when connection-state
 * broadcasts arrive.
 */
package com.jd.push.lib;

import com.weltetia.jdpush_new.entity.Connected;

/**
 * 长连接状态回调持有容器
 */
@Deprecated
public class ConnectedStateHolder {

    public static Connected connected;

}
