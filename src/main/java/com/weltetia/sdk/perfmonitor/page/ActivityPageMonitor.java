/*
 * Tracks an Activity page's performance on top of PageMonitorBase, using an ActivityController for
 * page state and the activity name from MonitorBase.getActivityName as the key. onActivityEnter
 * starts monitoring and keeps a soft reference to the activity, so onStartupFinished closes the
 * STARTUP stage only for that same instance. onPageClear drops the reference, and applyPrePage
 * carries the previous page's name, time and ext into the current page entity.
 */
package com.weltetia.sdk.perfmonitor.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltetia.sdk.perfmonitor.PerfMonitorConfig;
import com.weltetia.sdk.perfmonitor.controller.ActivityController;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class ActivityPageMonitor extends PageMonitorBase<ActivityController>{
    /**
     * Held softly so this monitor does not by itself keep a finished activity reachable; it is
     * null before onActivityEnter and after onPageClear.
     */
    private SoftReference<Activity> activityRef;

    public ActivityPageMonitor(Context context, PerfMonitorConfig config) {
        super(config);
        controller=new ActivityController(context);
    }

    private Activity currentActivity(){
        return activityRef!=null?activityRef.get():null;
    }

    public void onStartupFinished(Context context) {
        // Identity comparison: a startup signal for another context, or one arriving after the
        // activity was collected, is ignored.
        if(currentActivity()== context) {
            finishStage(PageState.STARTUP);
        }
    }

    public PageState queryPageState(@NonNull Activity activity){
        // Without a controller the caller gets null rather than a state.
        if(controller==null){
            return null;
        }
        return controller.getPageState(MonitorBase.getActivityName(activity));
    }

    public boolean isMonitoring(@NonNull Activity activity){
        return shouldMonitor(MonitorBase.getActivityName(activity));
    }

    /**
     * 把前一页面的信息写入当前页面
     */
    @Override
    public void applyPrePage(){
        super.applyPrePage();
        if (pageEntity!=null&&prePageInfo!=null){
            // prePageExt is added only when the previous page carried a non-empty ext, and
            // extParams is created lazily so entries already present are kept.
            if (!TextUtils.isEmpty(prePageInfo.ext)){
                try{
                    if (pageEntity.extParams==null) {
                        pageEntity.extParams = new JSONObject();
                    }
                    pageEntity.extParams.put("prePageExt", prePageInfo.ext);
                }catch (Exception e){
                    e.getMessage();
                }
            }
            pageEntity.prePage = prePageInfo.page;
            // The page's start time is taken from the previous page's recorded time rather than
            // from its own entry.
            pageEntity.startTime = prePageInfo.time;
        }
    }

    @Override
    public void onPageClear() {
        super.onPageClear();
        activityRef=null;
    }

    public void onActivityEnter(@NonNull Activity activity) {
        // Monitoring is keyed by the activity's name and started before the reference is stored.
        startMonitor(MonitorBase.getActivityName(activity));
        activityRef = new SoftReference<>(activity);
    }
}
