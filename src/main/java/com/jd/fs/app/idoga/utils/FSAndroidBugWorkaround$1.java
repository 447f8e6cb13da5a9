package com.jd.fs.app.idoga.utils;

import android.view.ViewTreeObserver;

class FSAndroidBugWorkaround$1 implements ViewTreeObserver.OnGlobalLayoutListener {

    public FSAndroidBugWorkaround owner;

    @Override
    public void onGlobalLayout() {
        FSAndroidBugWorkaround.triggerResize(owner);
    }
}
