/*
 * Builds socket addresses for the push long and short connections from JDPushManager.getConfig().
 * It substitutes fixed defaults when the configured host is empty or the port is 0.
 */
package com.jd.push.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.JDPushManager;
import com.jd.push.common.constant.Constants;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class SocketHelper {
    private static SocketHelper instance;

    public static SocketHelper getInstance() {
        if (instance == null) {
            instance = new SocketHelper();
        }
        return instance;
    }

    /**
     * socket 长链接
     */
    public SocketAddress getLongAddress(Context context) {
        String host = JDPushManager.getConfig().longConnHost;
        int port = JDPushManager.getConfig().longConnPort;
        // Either an empty host or port 0 replaces both values, so a host configured with port 0
        // still ends up on the default host.
        if (TextUtils.isEmpty(host) || port == 0) {
            host = Constants.PUSH_HOST_LONG_LINK;
            port = Constants.PUSH_HOST_LONG_LINK_PORT;
        }
        // Given a hostname, the InetSocketAddress constructor tries to resolve it at once. If that
        // fails, it leaves the address unresolved instead of throwing.
        InetSocketAddress address = new InetSocketAddress(host, port);
        LogUtils.getInstance().e("SocketHelper", "创建Socket长链接,host:%s,port:%s", host, port);
        return address;
    }

    /**
     * socket 短链接
     */
    public InetSocketAddress getShortAddress(Context context) {
        String host = JDPushManager.getConfig().shortConnHost;
        int port = JDPushManager.getConfig().shortConnPort;
        if (TextUtils.isEmpty(host) || port == 0) {
            host = "short-link.example";
            port = 2000;
        } else {
            LogUtils.getInstance().e("SocketHelper", "使用传入的短链接地址,host:%s,port:%s", host, port);
        }
        LogUtils.getInstance().d("SocketHelper", "创建Socket短链接,host:%s,port:%s", host, port);
        return new InetSocketAddress(host, port);
    }
}
