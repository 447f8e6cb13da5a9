package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ResponseDelivery;
import com.android.volley.error.NetworkError;

import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class PlatformNetworkStrategy {
    protected final BasicNetwork basicNetwork;

    public PlatformNetworkStrategy(BasicNetwork basicNetwork) {
        this.basicNetwork = basicNetwork;
    }

    /** Tells the delivery of a failed request; this plain strategy reports a network error. */
    public void handleError(Request<?> request, ResponseDelivery delivery, Exception exception, HttpResponse response,
                            byte[] responseContents, Map<String, String> responseHeaders, long requestLifetime) {
        int statusCode = response == null ? -1 : response.getStatusLine().getStatusCode();
        NetworkResponse networkResponse = responseContents == null ? null
                : new NetworkResponse(statusCode, responseContents, responseHeaders, false, 0);
        delivery.postError(request, new NetworkError(exception, networkResponse, statusCode, request.getUrl(), false));
    }

    /** Sets the request's scheme for the host before it is sent; this plain strategy leaves it. */
    public Request<?> prepareRequest(Request<?> request, String host) {
        return request;
    }
}
