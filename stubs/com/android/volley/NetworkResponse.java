package com.android.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    public final long networkTimeMs;
    public final Request.DownGradeType downGradeType;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTimeMs) {
        this(statusCode, data, headers, notModified, networkTimeMs, Request.DownGradeType.NONE);
    }

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTimeMs,
                           Request.DownGradeType downGradeType) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.downGradeType = downGradeType;
    }
}
