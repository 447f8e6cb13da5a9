/*
 * Collects everything one request needs before HttpGroup runs it. HttpGroup reads the url, query
 * parameters, header map, stream flag, attempt count and listener. The remaining fields have
 * setters but no getters here.
 */
package com.weltetia.jdsdk.network.toolbox;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One toolkit request: its url and query parameters, headers, attempts, and the listener that
 * {@link HttpGroup} answers.
 */
public class HttpSetting {

    private String url;
    /**
     * Insertion order is kept, so parameters are appended to the url in the order they were put;
     * putting a key again replaces its value in its first position.
     */
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    /**
     * Replaced wholesale by setHeaderMap; HttpGroup iterates it, so it must not be set to null.
     */
    private Map<String, String> headerMap = new HashMap<>();
    private boolean retrieveInputStream;
    private int cacheMode;
    private int type;
    private FileGuider savePath;
    private boolean breakpointTransmission;
    /**
     * Defaults to one try; values below 1 are raised to 1 by getAttempts.
     */
    private int attempts = 1;
    private boolean noAttempts;
    private boolean enableFetchMetrics;
    private boolean enableDownloadUsingSoa;
    private boolean enableEquivalentDomain;
    private boolean highPriorityDownloadTask;
    private boolean enableDownloadNoDispatcher;
    /**
     * May stay null; the request then runs with no callbacks.
     */
    private HttpGroup.OnAllAndPauseListener listener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the live map, not a copy, so entries added through it reach the request too.
     */
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public void putQueryParam(String key, String value) {
        queryParams.put(key, value);
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    /**
     * The map given is kept as is, so later changes by the caller show up in the request headers.
     */
    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    /** True: the reply's body is handed to the listener as a stream, which the listener reads. */
    public boolean isRetrieveInputStream() {
        return retrieveInputStream;
    }

    public void setRetrieveInputStreamFlag(boolean retrieveInputStream) {
        this.retrieveInputStream = retrieveInputStream;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSavePath(FileGuider savePath) {
        this.savePath = savePath;
    }

    public void setBreakpointTransmission(boolean breakpointTransmission) {
        this.breakpointTransmission = breakpointTransmission;
    }

    /** How many times the request is tried; with no attempts set, once. */
    public int getAttempts() {
        // Examples: attempts 3 gives 3; attempts 0 or -2 gives 1; noAttempts true gives 1 whatever
        // attempts holds.
        return noAttempts ? 1 : Math.max(1, attempts);
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setNoAttempts(boolean noAttempts) {
        this.noAttempts = noAttempts;
    }

    public void setEnableFetchMetrics(boolean enableFetchMetrics) {
        this.enableFetchMetrics = enableFetchMetrics;
    }

    public void setEnableDownloadUsingSoa(boolean enableDownloadUsingSoa) {
        this.enableDownloadUsingSoa = enableDownloadUsingSoa;
    }

    public void setEnableEquivalentDomain(boolean enableEquivalentDomain) {
        this.enableEquivalentDomain = enableEquivalentDomain;
    }

    public void setHighPriorityDownloadTask(boolean highPriorityDownloadTask) {
        this.highPriorityDownloadTask = highPriorityDownloadTask;
    }

    public void setEnableDownloadNoDispatcher(boolean enableDownloadNoDispatcher) {
        this.enableDownloadNoDispatcher = enableDownloadNoDispatcher;
    }

    public HttpGroup.OnAllAndPauseListener getListener() {
        return listener;
    }

    public void setListener(HttpGroup.OnAllAndPauseListener listener) {
        this.listener = listener;
    }
}
