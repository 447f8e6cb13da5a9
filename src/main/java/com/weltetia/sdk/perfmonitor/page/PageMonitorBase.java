/*
 * Tracks one page per session. onMonitorStart makes a fresh PageEntity and links it to the page
 * seen before, finishStage records when each stage ends, addParam adds extra values, and
 * finishPage reports all of it and clears the entity. The previous page is kept in lastPage,
 * either by finishPage or, when a page was never finished, by the next start, so each new page can
 * name its predecessor. The stage is passed on to the controller on every change.
 */
package com.weltetia.sdk.perfmonitor.page;

import com.weltetia.sdk.perfmonitor.PerfMonitorConfig;
import com.weltetia.sdk.perfmonitor.controller.BaseController;
import com.weltetia.sdk.perfmonitor.entity.ExtraParamEntity;
import com.weltetia.sdk.perfmonitor.entity.PageEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面监控基类：页面进入时开始，STARTUP阶段结束记录启动耗时，finishPage上报整个页面
 */
public abstract class PageMonitorBase<C extends BaseController> extends MonitorBase<C> {
    /**
     * 前一页面的信息：页面名、离开时间、扩展参数
     */
    public static class PageInfo {
        public String page;
        public long time;
        public String ext;
    }

    protected PageEntity pageEntity;
    protected PageInfo prePageInfo;
    private PageInfo lastPage;
    private PageState stage = PageState.STARTUP;

    public PageMonitorBase(PerfMonitorConfig config) {
        super(config);
    }

    @Override
    public void onMonitorStart() {
        super.onMonitorStart();
        long now = System.currentTimeMillis();
        // A page that is still open when the next one starts is treated as left now.
        if (pageEntity != null) {
            lastPage = new PageInfo();
            lastPage.page = pageEntity.page;
            lastPage.time = now;
            lastPage.ext = pageEntity.extParams != null ? pageEntity.extParams.toString() : null;
        }
        pageEntity = new PageEntity(sessionId, now);
        // lastPage may come from finishPage or from the lines above; it is null for the first page
        // of this monitor.
        prePageInfo = lastPage;
        setStage(PageState.STARTUP);
        applyPrePage();
    }

    /**
     * 把前一页面的信息写入当前页面
     */
    public void applyPrePage() {
        if (pageEntity != null && prePageInfo != null) {
            pageEntity.prePage = prePageInfo.page;
        }
    }

    public void setStage(PageState state) {
        stage = state;
        if (controller != null && sessionId != null) {
            controller.setPageState(sessionId, state);
        }
    }

    /**
     * 结束当前阶段，记录该阶段结束的时间点
     */
    public void finishStage(PageState state) {
        // Only the stage in progress can be finished, so a repeated or out-of-order call does
        // nothing.
        if (pageEntity == null || stage != state) {
            return;
        }
        pageEntity.timePoints.put(state.name(), System.currentTimeMillis());
        // Moves to the next stage by ordinal, held at the last one: STARTUP (0) goes to FINISH
        // (1), and FINISH stays FINISH.
        setStage(PageState.values()[Math.min(state.ordinal() + 1, PageState.values().length - 1)]);
    }

    public void addParam(String param, int value, String tips, ExtraParamEntity entity) {
        if (pageEntity == null) {
            return;
        }
        // JSON errors are swallowed, so a value that cannot be put is dropped without a trace.
        try {
            if (pageEntity.extParams == null) {
                pageEntity.extParams = new JSONObject();
            }
            pageEntity.extParams.put(param, value);
            if (tips != null) {
                pageEntity.extParams.put(param + "Tips", tips);
            }
            if (entity != null && entity.name != null) {
                pageEntity.extParams.put(entity.name, entity.value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 页面结束：上报页面的启动耗时和各时间点
     */
    public void finishPage(String tips) {
        PageEntity entity = pageEntity;
        if (entity == null) {
            return;
        }
        long now = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("page", entity.page);
        params.put("startTime", String.valueOf(entity.startTime));
        params.put("finishTime", String.valueOf(now));
        Long startup = entity.timePoints.get(PageState.STARTUP.name());
        if (startup != null) {
            // Example: startTime 1000 and a STARTUP point at 1350 give startupCost 350; with no
            // STARTUP point the key is left out.
            params.put("startupCost", String.valueOf(startup - entity.startTime));
        }
        JSONObject points = new JSONObject();
        for (Map.Entry<String, Long> e : entity.timePoints.entrySet()) {
            try {
                points.put(e.getKey(), e.getValue());
            } catch (Exception ignored) {
            }
        }
        params.put("timePoints", points.toString());
        if (entity.prePage != null) {
            params.put("prePage", entity.prePage);
        }
        if (entity.extParams != null) {
            params.put("ext", entity.extParams.toString());
        }
        if (tips != null) {
            params.put("tips", tips);
        }
        report(params);
        lastPage = new PageInfo();
        lastPage.page = entity.page;
        lastPage.time = now;
        lastPage.ext = entity.extParams != null ? entity.extParams.toString() : null;
        // Clearing the entity makes a second finishPage return at once; the stage is not reset
        // until the next start.
        onPageClear();
    }

    public void onPageClear() {
        pageEntity = null;
        prePageInfo = null;
    }
}
