/*
 * Handles the broadcast sent when a locally built push notification is tapped. If the app is in
 * the background, it brings the app's task to the front, then reports the open to the push SDK and
 * forwards the message and notification id to the push manager.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.manager.FsPushManager;
import com.jd.push.JDPushManager;

import java.util.List;

/**
 * 监听消息通知的点击事件
 * 让应用回到前台并上报消息
 */
public class FsPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.jd.fs.pushmessage".equals(intent.getAction())) {
            try {
                if (!AppUtils.isAppForeground()) {
                    LogUtils.i("push  应用不在前台，让应用回到前台");
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Scans at most 100 running tasks and brings forward the first one whose top
                    // activity belongs to this package. A SecurityException is caught below, and
                    // the report still happens.
                    List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(100);
                    for (ActivityManager.RunningTaskInfo info : taskInfos) {
                        if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                            am.moveTaskToFront(info.id, 0);
                            break;
                        }
                    }
                }

            } catch (SecurityException e) {
                e.printStackTrace();
                // 权限异常
            }
            String msg = intent.getStringExtra("pushMessageArgs");
            int notificationId = intent.getIntExtra("notificationId", 0);
            JDPushManager.reportOpenPushMsg(context, msg);
            //点击事件
            FsPushManager.getInstance().sendReceivePushMessage(msg, notificationId);
        }
    }
}
