/*
 * Holds one entry of the JD Tag queue as fourteen independent string fields. Nothing is parsed,
 * derived or checked here: each field starts null and only changes through its own setter, so a
 * caller that skips a setter reads null back from the matching getter. No field is tied to another
 * by any rule in this class.
 */
package com.weltetia.jdma.bean;

/**
 * JD-Tag 队列中的一项：一次 PV（页面、来源页、来源点击）及其后的点击
 */
public class TagBean {

    private String pageKey;

    private String pageId;

    /**
     * refPageId, refClickSpm and refClickBizType describe where the page view came from. They are
     * set separately, so any one of them can be null while the others hold values.
     */
    private String refPageId;

    private String refClickSpm;

    private String refClickBizType;

    /**
     * From here on the fields describe the click that followed the page view. They stay null on an
     * entry whose click setters were never called, which is how a page view with no click looks.
     */
    private String clickPageId;

    private String clickId;

    private String eventName;

    private String clickEventId;

    private String clearTag;

    /**
     * pvLogId is kept as a plain string. It is not generated, formatted or compared anywhere in
     * this class.
     */
    private String pvLogId;

    private String clickPageRefer;

    private String clickSpmFilter;

    private String clickSpmMatName;

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getRefPageId() {
        return refPageId;
    }

    public void setRefPageId(String refPageId) {
        this.refPageId = refPageId;
    }

    public String getRefClickSpm() {
        return refClickSpm;
    }

    public void setRefClickSpm(String refClickSpm) {
        this.refClickSpm = refClickSpm;
    }

    public String getRefClickBizType() {
        return refClickBizType;
    }

    public void setRefClickBizType(String refClickBizType) {
        this.refClickBizType = refClickBizType;
    }

    public String getClickPageId() {
        return clickPageId;
    }

    public void setClickPageId(String clickPageId) {
        this.clickPageId = clickPageId;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getClickEventId() {
        return clickEventId;
    }

    public void setClickEventId(String clickEventId) {
        this.clickEventId = clickEventId;
    }

    public String getClearTag() {
        return clearTag;
    }

    public void setClearTag(String clearTag) {
        this.clearTag = clearTag;
    }

    public String getPvLogId() {
        return pvLogId;
    }

    public void setPvLogId(String pvLogId) {
        this.pvLogId = pvLogId;
    }

    public String getClickPageRefer() {
        return clickPageRefer;
    }

    public void setClickPageRefer(String clickPageRefer) {
        this.clickPageRefer = clickPageRefer;
    }

    public String getClickSpmFilter() {
        return clickSpmFilter;
    }

    public void setClickSpmFilter(String clickSpmFilter) {
        this.clickSpmFilter = clickSpmFilter;
    }

    public String getClickSpmMatName() {
        return clickSpmMatName;
    }

    public void setClickSpmMatName(String clickSpmMatName) {
        this.clickSpmMatName = clickSpmMatName;
    }
}
