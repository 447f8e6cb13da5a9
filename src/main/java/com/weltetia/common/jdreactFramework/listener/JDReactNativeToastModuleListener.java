/*
 * Shows a toast on the given activity, or on the helper's current activity when none is given. The
 * type code chooses between a plain centered toast, a centered toast with an icon, or a default
 * toast.
 */
package com.weltetia.common.jdreactFramework.listener;

import android.app.Activity;

import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.R;
import com.weltetia.sdk.jdtoast.ToastUtils;

public class JDReactNativeToastModuleListener implements NativeToastModuleListener{
    private static final String TAG = JDReactNativeToastModuleListener.class.getSimpleName();
    public static final String TOASTCHANNEL = "com.jd.jdflutter/toast";
    @Override
    public void show(String text, int duration, int type,Activity activity) {
        Activity mActivity;
        if(activity!=null){
            mActivity=activity;
        }else{
            mActivity=JDReactHelper.newInstance().getCurrentMyActivity();
        }
        // Nothing is shown when no activity is available or the activity is finishing.
        if (mActivity==null||mActivity.isFinishing()){
             return;
        }
        // Type -1 gives a centered toast without an icon, 0 adds a tick, and 1 adds an exclamation
        // mark. Any other value falls back to showToast, which ignores the duration.
        switch (type){
            case -1:
                ToastUtils.showToastInCenter(mActivity,text,duration);
                break;
            case 0:
                ToastUtils.showToastInCenter(mActivity, R.drawable.jdreact_jd_toast_tick, text, duration);
                break;
            case 1:
                ToastUtils.showToastInCenter(mActivity, R.drawable.jdreact_jd_toast_exclamation, text, duration);
                break;
            default:
                ToastUtils.showToast(mActivity,text);
        }
    }
}
