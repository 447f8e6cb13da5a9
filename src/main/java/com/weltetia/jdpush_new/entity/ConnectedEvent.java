/*
 * Immutable event that carries an action code and the Context it was raised with, for a query of
 * the long connection state.
 */
package com.weltetia.jdpush_new.entity;

import android.content.Context;

/**
 * 长连接状态查询事件（9）
 */
public class ConnectedEvent {
    private final int action;
    private final Context context;

    public ConnectedEvent(int action, Context context) {
        this.action = action;
        this.context = context;
    }

    public int getAction() {
        return action;
    }

    public Context getContext() {
        return context;
    }
}
