/*
 * Immutable service event holding an action code and a Context; the context is read through
 * getConetxt, spelled as it stands.
 */
package com.weltetia.jdpush_new.entity;

import android.content.Context;

/**
 * 服务事件：6 初始化服务，7 断开并重新连接
 */
public class CustomerEvent {
    private final int action;
    private final Context context;

    public CustomerEvent(int action, Context context) {
        this.action = action;
        this.context = context;
    }

    public int getAction() {
        return action;
    }

    public Context getConetxt() {
        return context;
    }
}
