/*
 * Page tracker that opens a page on each resume and closes it into pageList on each pause, like
 * SimplePageTracker, while also pushing every resumed PageData onto recordedPages. Recording is
 * skipped in magic-window mode, and the first activity creation triggers the previous run's exit
 * report.
 */
package com.weltetia.lib.userAnalysis.page;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.lib.userAnalysis.utils.Log;

import java.util.Stack;

public final class RecordingPageTracker extends PageTracker implements PageTrackerMode {


    public Stack<PageData> recordedPages = new Stack<>();

    public RecordingPageTracker() {
    }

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
        // Resuming a page with the same name as the newest list entry takes that entry back, so
        // its stay time keeps adding up and the same object is pushed onto recordedPages again.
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
        recordedPages.add(currentPage);
    }
}
