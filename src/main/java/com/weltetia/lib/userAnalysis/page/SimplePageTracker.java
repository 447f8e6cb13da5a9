/*
 * Page tracker that opens a PageData when an activity resumes and closes it into pageList when it
 * pauses, skipping both in magic-window mode; the first activity creation of the process triggers
 * reportExit.
 */
package com.weltetia.lib.userAnalysis.page;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.lib.userAnalysis.utils.Log;

/**
 * 简单的跟踪模式
 */
public final class SimplePageTracker extends PageTracker {

    @Override
    public final void onPaused() {
        if (inMagicWindow) {
            return;
        }
        super.endCurrentPage();
    }

    @Override
    public final void onStarted(Activity activity, boolean resume) {
        super.onStarted(activity, resume);
    }

    @Override
    public final void onCreated(Activity activity, boolean first) {
        super.onCreated(activity, first);
        if (first) {
            super.reportExit();
        }
    }

    @Override
    public final void onResumed(Activity activity) {
        super.onResumed(activity);
        if (inMagicWindow) {
            return;
        }
        String pageName = PageNameResolver.getPageName(activity.getClass());
        // Only the newest entry is reused: after A then B, resuming A creates a new PageData,
        // while pausing and resuming A directly continues A's entry.
        if (!pageList.isEmpty() && TextUtils.equals(pageName, pageList.getLast().pageName)) {
            // 取出列表中最后一个
            currentPage = pageList.removeLast();
            Log.debug("take out last page " + currentPage);
        } else {
            // 列表为空或最后一个与当前不相等
            currentPage = new PageData(pageName);
            Log.debug("new page " + currentPage);
        }
        currentPage.startTime = System.currentTimeMillis();
    }

}
