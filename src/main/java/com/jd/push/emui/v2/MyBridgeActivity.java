/*
 * Serves as a pass-through activity for notification taps. It sets no layout, reads the "msg"
 * string extra in onCreate, passes it to ChannelUtil.onClickMessage with 0 as the second argument,
 * and then closes itself.
 */
package com.jd.push.emui.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.PushLog;

/**
 * 通知点击中转页：取出msg并回调点击事件，随后关闭
 */
public class MyBridgeActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            // A null intent or null extras skips the dispatch, but the activity still finishes.
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String msg = bundle.getString("msg");
                    PushLog.e("click1 msg: " + msg);
                    PushLog.e("bundle:" + bundle);
                    // The application object is passed instead of this activity, which finishes
                    // immediately after this call.
                    ChannelUtil.onClickMessage(getApplication(), 0,msg);
                }
            }
        } catch (Throwable e) {
            PushLog.e(e);
        } finally {
            // Calling finish in finally closes the activity even when the extras are missing or
            // the click handler throws.
            finish();
        }
    }
}
