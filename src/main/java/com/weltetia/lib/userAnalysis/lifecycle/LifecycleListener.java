/*
 * App-level callbacks that ActivityLifecycleTracker delivers to each registered listener, mixing
 * per-activity events with foreground, background and session signals.
 */
package com.weltetia.lib.userAnalysis.lifecycle;

import android.app.Activity;

public interface LifecycleListener {

    void onStarted(Activity activity, boolean resume);

    void onCreated(Activity activity, boolean first);

    void onResumed(Activity activity);

    void onPaused();

    void onDestroyed(boolean appDestroyed);

    void onBackground();

    void onFront();

    /**
     * 后台发生变化
     *
     * @param background true:进入后台，false:退出后台
     */
    void onBackgroundChanged(boolean background);
}
