/*
 * Builds the Notification the push service shows while it runs.
 */
package com.weltetia.jdpush_new.entity;

import android.app.Notification;
import android.content.Context;

/**
 * 推送服务前台通知
 */
public interface INotification {
    Notification create(Context context);
}
