package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public abstract class Request<T> {

    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    /** Whether a response asks for the request to be repeated on a lower protocol. */
    public enum DownGradeType {
        NONE, DOWNGRADE
    }

    private final int method;
    private String url;
    private Response.ErrorListener errorListener;
    private boolean canceled;
    private int sequence;
    private int connectTimeout = 2500;
    private int readTimeout = 2500;
    private boolean domainRequest = true;
    private boolean forceHttp;
    private LibType netLibType = LibType.type_okhttp;
    private boolean reportPerformance;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The body of a {@link Method#DEPRECATED_GET_OR_POST} request: POST when there is one. */
    public byte[] getPostBody() throws AuthFailureError {
        return getBody();
    }

    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /** The whole-request timeout that the cronet engine applies. */
    public int getTimeoutMs() {
        return connectTimeout + readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** Whether the URL names its host by domain (false: by IP). */
    public boolean isDomainRequest() {
        return domainRequest;
    }

    public void setDomainRequest(boolean domainRequest) {
        this.domainRequest = domainRequest;
    }

    /** Whether the request must go over plain http whatever the https settings say. */
    public boolean isForceHttp() {
        return forceHttp;
    }

    public void setForceHttp(boolean forceHttp) {
        this.forceHttp = forceHttp;
    }

    /** The stack (okhttp, HttpURLConnection or cronet) the request runs on. */
    public LibType getNetLibType() {
        return netLibType;
    }

    public void setNetLibType(LibType netLibType) {
        this.netLibType = netLibType;
    }

    /** Whether the request's phase timings go to the toolkit's performance reporter. */
    public boolean isReportPerformance() {
        return reportPerformance;
    }

    public void setReportPerformance(boolean reportPerformance) {
        this.reportPerformance = reportPerformance;
    }

    public void cancel() {
        canceled = true;
        errorListener = null;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    public abstract void deliverResponse(Response<T> response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
