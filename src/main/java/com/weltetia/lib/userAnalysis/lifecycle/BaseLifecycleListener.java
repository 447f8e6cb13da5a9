/*
 * No-op LifecycleListener for subclasses to override selectively; onBackground and onFront are
 * final and only log, so subclasses react to background moves through onBackgroundChanged.
 */
package com.weltetia.lib.userAnalysis.lifecycle;

import android.app.Activity;

import com.weltetia.lib.userAnalysis.utils.Log;

public class BaseLifecycleListener implements LifecycleListener {

    @Override
    public void onStarted(Activity activity, boolean resume) {
    }

    @Override
    public void onCreated(Activity activity, boolean first) {

    }

    @Override
    public void onResumed(Activity activity) {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onDestroyed(boolean appDestroyed) {

    }

    @Override
    public final void onBackground() {
        Log.debug("onBackground");
    }

    @Override
    public final void onFront() {
        Log.debug("onFront");
    }

    @Override
    public void onBackgroundChanged(boolean background) {

    }
}
