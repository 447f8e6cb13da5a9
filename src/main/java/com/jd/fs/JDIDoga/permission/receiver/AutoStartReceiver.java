/*
 * Listens for the boot-completed broadcast and ignores every other action. On boot it stores the
 * receipt time under the fsAutoStart preferences. It then starts the app's own launch activity,
 * marking the intent with an auto-start flag and a timestamp so the opened screen can tell that it
 * was started at boot.
 */
package com.jd.fs.JDIDoga.permission.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

/**
 * 开机自启，接收开机广播，并启动app
 */
public class AutoStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            LogUtils.i("接收到开机广播，启动应用");

            // 保存广播接收时间到SharedPreferences
            SPUtils.getInstance("fsAutoStart").put("receiveBroadcastTimeStamp", System.currentTimeMillis());

            String packageName = context.getPackageName();
            Intent newIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // A receiver has no activity task of its own, so Android requires the new-task flag to
            // start an activity from here.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtra("fsAutoStartFlag", true);
            newIntent.putExtra("fsAutoStartTimestamp", System.currentTimeMillis());
            try {
                context.startActivity(newIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
