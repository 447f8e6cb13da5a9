/*
 * Implements the push channel backed by Huawei HMS. init reads the app id from the AGConnect
 * config, fetches a device token and hands it to onGetDeviceToken, and reports any failure to
 * RegisterStatusManager. onResume retries init when no token is stored for this channel id;
 * otherwise it defers to the base class. setBadgeNum writes the launcher badge through a content
 * provider call and uses getMainActivity to supply the launcher activity class, and clearBadge
 * reuses it with zero.
 */
package com.jd.push.emui.v2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.jd.push.RegisterStatusManager;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushSPUtil;

import java.util.List;

public class HmsChannel extends PushChannel{
    public static final String TAG = "HmsChannel";

    public HmsChannel (){
        // Passes 3 as the channel id. onResume looks up the stored token by this id, so it must
        // match the id tokens are saved under.
        super(3);
    }

    @Override
    public void init(final Context context) {
        try{
            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
            // The token is taken from the return value of this call and passed on straight away,
            // so init finishes only after the token request has returned.
            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            PushLog.i("hms channel get token: " + token);
            onGetDeviceToken(context, token);
        }catch (Throwable e){
            // Catching Throwable means errors such as a missing HMS class or config entry are also
            // reported as a ROM-channel exception, so they do not crash the caller.
            PushLog.e("hms channel get token failed" , e);
            RegisterStatusManager.getInstance().onRomChannelException(e);
        }
    }

    @Override
    public void unRegister(Context context) {

    }

    @Override
    public void clearNotifications(Context context) {

    }

    @Override
    public String getChannelVersion() {
        return "6.1.4";
    }

    @Override
    public void onResume(Context context) {
        // A null or empty stored token means registration never completed, for example because
        // init threw earlier. In that case init is retried instead of the normal resume, and the
        // super call runs only when a token exists.
        if (TextUtils.isEmpty(PushSPUtil.getToken(context, channelId))){
            PushLog.e(TAG,"华为通道未获取到DT，尝试重新初始化");
            init(context);
        }else{
            super.onResume(context);
        }
    }

    /**
     * 设置应用角标
     * @param context
     * @param num
     */
    @Override
    public void setBadgeNum(Context context, int num) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            //跳去主界面的activity的全路径名(包名+类名),必须完整
            bundle.putString("class", getMainActivity(context));
            // A value of 0 clears the badge, which is how clearBadge uses this method.
            bundle.putInt("badgenumber", num);
            PushLog.d(TAG,"hms clear badge bundle ："+bundle.toString());
            // If no provider is registered under this authority, for example on another launcher,
            // the call throws; the exception is caught below and only logged.
            context.getApplicationContext().getContentResolver()
                    .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            PushLog.e(TAG,"设置桌面角标失败"+ Log.getStackTraceString(e));
        }
    }

    @Override
    public void clearBadge(Context context) {
        setBadgeNum(context,0);
    }

    private String getMainActivity(Context context){
        // Without a package filter, the query returns launcher activities from every installed
        // app. The loop keeps the first whose class name starts with this app's package name. If
        // the launcher class sits in a different Java package from the application id, the method
        // returns "", and that empty class is sent in the badge bundle.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pckMan = context.getPackageManager();
        List<ResolveInfo> resolves = pckMan.queryIntentActivities(intent, 0);
        if (resolves.size() > 0) {
            for(int i = 0 ; i < resolves.size();i++){
                String className = resolves.get(i).activityInfo.name;
                if(!TextUtils.isEmpty(className) && className.startsWith(context.getPackageName())) {
                    return className;
                }
            }
        }
        return "";
    }
}
