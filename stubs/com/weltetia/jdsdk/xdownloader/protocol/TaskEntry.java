// Stand-in for the pre-downloader SDK's task (xdownloader.protocol.TaskEntry): one resource of the
// pre-download config, read from its JSON by field name.
package com.weltetia.jdsdk.xdownloader.protocol;

public class TaskEntry {
    /** The resource's id. */
    public String resourceId;
    /** The resource's CDN url. */
    public String url;
    /** The business code (a RequestType name) whose cache holds the file. */
    public String bizCode;
    /** The key the resource is kept and looked up under. */
    public String taskKey;
    /** The file's expected MD5 (lowercase hex); empty skips the check. */
    public String md5;
    /** The config's order: lower runs first. */
    public int i;
    /** Where the downloaded file lies in the cache, once it is there. */
    public String localPath;
}
