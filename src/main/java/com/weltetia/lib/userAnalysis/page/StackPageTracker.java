/*
 * Page tracker that only adds reportExit on the first activity creation; its pause and resume
 * record no pages.
 */
package com.weltetia.lib.userAnalysis.page;

import android.app.Activity;

import java.util.Stack;

public final class StackPageTracker extends PageTracker implements PageTrackerMode {

    public Stack<PageData> pageStack = new Stack<>();

    @Override
    public final void onCreated(Activity activity, boolean first) {
        super.onCreated(activity, first);
        if (first) {
            super.reportExit();
        }
    }
}
