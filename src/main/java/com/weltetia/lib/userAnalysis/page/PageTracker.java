/*
 * Shared base for page trackers. Subclasses record each visited page into pageList as activities
 * pause. When the app goes to background, this class walks pageList and enqueues one stay event
 * per page once the following page is known, then saves the last page to SharedPrefs. On the next
 * cold start, reportExit reads that saved page and reports it as the exit page. Huawei
 * parallel-window mode suspends per-page recording and changes what is saved.
 */
package com.weltetia.lib.userAnalysis.page;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.lib.userAnalysis.lifecycle.BaseLifecycleListener;
import com.weltetia.lib.userAnalysis.report.EventJsonBuilder;
import com.weltetia.lib.userAnalysis.report.ReportCache;
import com.weltetia.lib.userAnalysis.report.ReportSender;
import com.weltetia.lib.userAnalysis.utils.BackgroundExecutor;
import com.weltetia.lib.userAnalysis.utils.Log;
import com.weltetia.lib.userAnalysis.utils.SharedPrefs;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONObject;

public class PageTracker extends BaseLifecycleListener {

    /**
     * 当前访问页面
     */
    public PageData currentPage;

    /**
     * 上一个埋点页面
     */
    public PageData lastPage;

    /**
     * 未处理的页面访问列表
     */
    public LinkedList<PageData> pageList = new LinkedList<>();

    /**
     * 记录数据正在保存
     */
    public boolean saving = false;

    /**
     * 是否魔窗模式
     */
    public boolean inMagicWindow = false;

    /**
     * 魔窗模式触发页面访问增加的计数
     */
    public int magicWindowCount = 0;

    @Override
    public void onStarted(Activity activity, boolean resume) {
        super.onStarted(activity, resume);

        // Called on every start and on every resume, so both callbacks add to magicWindowCount
        // while the mode is active.
        checkMagicWindow(activity);
    }

    @Override
    public void onResumed(Activity activity) {
        super.onResumed(activity);

        checkMagicWindow(activity);
    }

    /**
     * Depth-first walk that treats pages with children as containers and reports leaves in order;
     * path holds the container chain, used here only for logging.
     */
    public final void reportPages(Stack<PageData> path, LinkedList<PageData> children, PageData end) {
        Log.debug("-----" + (path.size() + 1) + "-----");
        for (PageData page : children) {
            if (!page.childPages.isEmpty()) {
                path.push(page);
                reportPages(path, page.childPages, end);
                path.pop();
                continue;
            }
            // The first leaf after reportExit reset starts the depth count at 1 and waits for a
            // successor before any event is sent.
            if (lastPage == null) {
                lastPage = page;
                lastPage.accessDepth = 1;
                Log.trace("this is first page:" + lastPage);
            } else if (lastPage == page) {
                // Skips the page kept from the previous walk; its event is still pending and is
                // sent when a following page appears.
                continue;
            } else {
                // Event for the previous page, flagged as the entry page when its depth is 1,
                // naming the current page as next. E.g. pageList [A,B,C] with no lastPage: A gets
                // depth 1, B emits A's event and gets depth 2, C emits B's event and gets depth 3,
                // leaving C pending.
                JSONObject jsonObject = EventJsonBuilder.buildPageStayJson(lastPage.getReportName(), lastPage.accessDepth == 1, lastPage.stayTime, false, page.getReportName());
                ReportCache.getInstance().enqueue(jsonObject);

                Log.trace("add page " + lastPage.accessDepth + " : " + jsonObject);

                page.accessDepth = lastPage.accessDepth + 1;
                lastPage = page;
                if (page == end) {
                    Log.trace("this is last page:" + lastPage);
                }
            }
        }
        if (lastPage != end) {
            Log.trace("clear child page list under [" + path.peek().className + "]");
            children.clear();
            return;
        }
        //仅保留最后一个页面
        Log.trace(path.isEmpty() ? "remove and left one super page : " + children : "remove and left one child page under [" + path.peek().className + "]");
        // Keeping the final page lets a subclass take it back by name on resume and add to its
        // stay time; a later walk skips it and reports it once a next page exists.
        while (children.size() > 1) {
            children.removeFirst();
        }
        Log.trace("left page is: " + children);
    }


    /**
     * Application重启上报上次最后一个页面的停留时间计数
     */
    public final void reportExit() {
        // Resets in-memory state so access depths restart at 1 for the new run.
        pageList.clear();
        lastPage = null;
        magicWindowCount = 0;

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                String activityNameOnExit = SharedPrefs.getString("last_activity_name", "");
                long stayTimeOnExit = SharedPrefs.getLong("last_activity_stay_time");
                int accessDepthOnExit = SharedPrefs.getInt("access_depth");

                // Nothing is reported when any saved value is empty or 0, which is what
                // onBackgroundChanged stores in magic-window mode or when there is no last page.
                if (TextUtils.isEmpty(activityNameOnExit)
                        || stayTimeOnExit == 0
                        || accessDepthOnExit == 0) {
                    Log.debug("activityOnExit=[" + activityNameOnExit + "], stayTimeOnExit=" + stayTimeOnExit + ", accessDepthOnExit=" + accessDepthOnExit);
                    return;
                }

                // The exit event carries the saved name, depth and stay time, with the exit flag
                // true and no next page, and a flush is then scheduled.
                JSONObject jsonObject = EventJsonBuilder.buildPageStayJson(activityNameOnExit, accessDepthOnExit == 1, stayTimeOnExit, true, "");
                ReportCache.getInstance().enqueue(jsonObject);
                ReportSender.getInstance().scheduleFlush();
            }
        });
    }

    /**
     * 判断华为窗口模式
     *
     * @param activity 当前类
     */
    public final void checkMagicWindow(Activity activity) {
        // Detection searches the Configuration's string form for the marker; this method only ever
        // sets inMagicWindow, never clears it.
        String configStr = activity.getResources().getConfiguration().toString();
        if (configStr.contains("hw-magic-windows")) {// 包含魔窗模式字符串hw-magic-windows
            magicWindowCount++;
            inMagicWindow = true;
            Log.warn("华为平行视界状态");
        }
    }

    /**
     * 计算当前页面停留时间
     */
    public final void endCurrentPage() {
        PageData pageData = currentPage;
        try {
            if (pageData == null) {
                Log.warn("error: pageData is null");
                return;
            }

            pageData.endTime = System.currentTimeMillis();
            // Adds to any earlier stayTime, so a page taken back out of pageList keeps
            // accumulating: stayTime 4000, start 10000, end 13500 gives 7500.
            pageData.stayTime = pageData.stayTime + (pageData.endTime - pageData.startTime);

            pageList.add(pageData);

            if (Log.isEnabled()) {
                Log.info(String.format(Locale.CHINA, "页面[%s]停留时间: %.3fs", pageData.getPathName(), pageData.stayTime * 1.0d / 1000));
            }

            if (Log.verbose) {
                // Verbose logging prints up to the three newest entries, newest first.
                Iterator<PageData> iterator = pageList.descendingIterator();
                int index = 1;
                while (index <= 3 && iterator.hasNext()) {
                    Log.debug("pageList[-" + index++ + "]=" + iterator.next());
                }
            }

        } catch (Throwable throwable) {
            Log.error("", throwable);
        }
    }

    /**
     * Follows the last entry of each childPages list down to a page without children; null when
     * pageList is empty.
     */
    public final PageData findLeafPage() {
        if (pageList.isEmpty()) {
            return null;
        }

        LinkedList<PageData> children = pageList;
        PageData leaf;
        for (; ; ) {
            leaf = children.getLast();
            if (leaf.childPages.isEmpty()) {
                break;
            }
            children = leaf.childPages;
        }
        return leaf;
    }

    @Override
    public final void onBackgroundChanged(boolean background) {
        // Only the move to background (true) is handled; false is ignored.
        if (background) {
            // Reports in magic-window mode, or when a page is open and pageList has entries;
            // otherwise an error with the current stack trace is logged.
            if (inMagicWindow || (currentPage != null && !pageList.isEmpty())) {
                try {
                    saving = true;
                    PageData endAt = findLeafPage();
                    if (endAt != null) {
                        // After reporting, the last page is saved for reportExit. In magic-window
                        // mode or with no last page, name "" and stay 0 are stored so the next
                        // start reports nothing, and access_depth adds magicWindowCount to the
                        // last depth.
                        reportPages(new Stack<PageData>(), pageList, endAt);
                    }

                    // 保存上次上报时APP所在页面等信息
                    if (inMagicWindow || lastPage == null) {
                        // 魔窗模式或没有上一个页面
                        SharedPrefs.getPrefs().edit()
                                .putString("last_activity_name", "")
                                .putLong("last_activity_stay_time", 0)
                                // 魔窗模式下必须使用增量
                                .putInt("access_depth", magicWindowCount + (lastPage == null ? 0 : lastPage.accessDepth))
                                .apply();
                    } else {
                        // 非魔窗模式
                        SharedPrefs.getPrefs().edit()
                                .putString("last_activity_name", lastPage.getReportName())
                                .putLong("last_activity_stay_time", lastPage.stayTime)
                                .putInt("access_depth", lastPage.accessDepth)
                                .apply();
                        // E.g. last page C at depth 3 with 7500 ms stored here becomes the exit
                        // event reportExit sends on the next cold start.
                        Log.warn("saved data to sp，last page is " + lastPage.className + ", stayTime=" + lastPage.stayTime + ", accessDepth=" + lastPage.accessDepth);
                    }

                    // Persists the report queue after the new events have been enqueued.
                    ReportCache.getInstance().save();
                } catch (Exception ex) {
                    Log.error("", ex);
                }
            } else {
                Log.error("error", new Exception());
            }

        }
    }

}
