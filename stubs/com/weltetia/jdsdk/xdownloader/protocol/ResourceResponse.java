// Stand-in for the pre-downloader SDK's answer to a resource request
// (xdownloader.protocol.ResourceResponse).
package com.weltetia.jdsdk.xdownloader.protocol;

public class ResourceResponse<T> {
    public final boolean success;
    /** True when the resource was already in the cache. */
    public final boolean fromCache;
    public final String url;
    public final T data;
    public final Exception error;
    private TaskEntry taskEntry;

    public ResourceResponse(boolean success, boolean fromCache, String url, T data, Exception error) {
        this.success = success;
        this.fromCache = fromCache;
        this.url = url;
        this.data = data;
        this.error = error;
    }

    public TaskEntry getTaskEntry() {
        return taskEntry;
    }

    public void setTaskEntry(TaskEntry taskEntry) {
        this.taskEntry = taskEntry;
    }
}
