/*
 * Base receiver for push broadcasts: it reads the "bc_push_app_action_msg" string extra, logs it,
 * and passes it to the subclass's onPushMessage. The string is null when the extra is absent.
 */
package com.weltetia.jdpush_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.push.common.util.LogUtils;

public abstract class PushMessageReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {

        String msg = intent.getStringExtra("bc_push_app_action_msg");
        LogUtils.getInstance().e("PushMessageReceiver", "msg:" + msg);
        onPushMessage(context, msg);
    }

    /**
     * 必须实现
     * @param context
     * @param msg
     */
    public abstract void onPushMessage(Context context, String msg);

}
