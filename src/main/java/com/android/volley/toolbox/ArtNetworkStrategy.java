/*
 * Network strategy that picks which error to deliver when a request fails, and rewrites a
 * request's URL scheme between http and https before it is sent. handleError turns the exception
 * and any partial response into one error type. It decides by the exception class, the URL scheme,
 * the network library and whether the request uses a domain. prepareRequest reads the runtime
 * https flags and the request's force-http flag, and holds the uniform host to a stricter rule.
 */
package com.android.volley.toolbox;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.LibType;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyLog;
import com.android.volley.error.HttpsError;
import com.android.volley.error.IpError;
import com.android.volley.error.JsonExceptionError;
import com.android.volley.error.NetworkError;
import com.android.volley.utils.UrlUtil;
import com.weltetia.jdsdk.network.config.InternalConfiguration;
import com.weltetia.jdsdk.network.config.RuntimeConfigHelper;
import com.weltetia.jdsdk.pandora.CronetBundleBridge;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class ArtNetworkStrategy extends PlatformNetworkStrategy
{
  public ArtNetworkStrategy(BasicNetwork basicNetwork)
  {
    super(basicNetwork);
  }

  /**
   * Delivers exactly one error, chosen in this order: JSON failure, then a non-https URL (network
   * or IP error), then cronet (protocol error), then HTTPS domain or IP error. statusCode stays -1
   * without a response.
   */
  @Override
  public void handleError(Request<?> request, ResponseDelivery delivery, Exception exception, HttpResponse response, byte[] responseContents, Map<String, String> responseHeaders, long requestLifetime)
  {
    // -1 marks that no HTTP response arrived; whichever value results is passed as the status into
    // every error posted below.
    int statusCode=-1;
    if (response != null){
        statusCode = response.getStatusLine().getStatusCode();
    }
    if (VolleyLog.DEBUG){
        VolleyLog.e("Unexpected response code %d for %s", new Object[] { Integer.valueOf(statusCode), request.getUrl() });
    }
    NetworkResponse networkResponse=null;
    // A NetworkResponse exists only when body bytes were read, otherwise the errors carry null.
    // Its time is elapsedRealtime minus requestLifetime, so requestLifetime is treated as a start
    // time on that clock.
    if (responseContents != null){
    	networkResponse =new NetworkResponse(statusCode, responseContents, responseHeaders, false, SystemClock.elapsedRealtime() - requestLifetime);
    }
    	// Both the org.json and fastjson exception classes count as JSON failures. They are
    	// checked before the scheme, so an http request with a bad body still gets a
    	// JsonExceptionError.
    	if ((exception instanceof JSONException) || (exception instanceof com.alibaba.fastjson.JSONException)){
            delivery.postError(request, new JsonExceptionError(request.getUrl(), exception, networkResponse, statusCode, false, false));
            return;
         }

    // For plain http the domain flag alone chooses NetworkError or IpError; the network library is
    // not consulted on this path.
    if (!UrlUtil.isHttps(request.getUrl())){
        if (request.isDomainRequest())
        	delivery.postError(request, new NetworkError(exception, networkResponse, statusCode, request.getUrl(), false));
        else
          delivery.postError(request, new IpError(request.getUrl(), exception, networkResponse, statusCode, false));
        return;
    }

    // Only https requests get here. The if guards just the report call, so a cronet timeout is
    // reported to CronetBundleBridge first, and every cronet exception then posts a
    // PrivateProtocolError.
    if (request.getNetLibType() == LibType.type_cronet){
       if ((exception instanceof SocketTimeoutException))
         CronetBundleBridge.reportError(request.getUrl(), exception);
          delivery.postError(request, new HttpsError.PrivateProtocolError(exception, networkResponse, statusCode, request.getUrl(), false));
          return;
      }

        // Remaining case is https over a non-cronet library, split by the domain flag.
        if (request.isDomainRequest())
         delivery.postError(request, new HttpsError.HttpsDomainError(exception, networkResponse, statusCode, request.getUrl()));
      else
          delivery.postError(request, new HttpsError.HttpsIPError(exception, networkResponse, statusCode, request.getUrl()));
  }

  /**
   * Forces the URL scheme. For the uniform host, https needs both https flags; elsewhere the
   * general flag suffices. When isForceHttp() is true, http is always forced.
   */
  @Override
  public Request<?> prepareRequest(Request<?> request, String host)
  {
      String url;
	  // For the uniform host, http wins if global https is off, the request forces http, or
	  // uniform https is off. With both flags true and no force, the result is https.
	  if (TextUtils.equals(InternalConfiguration.UNIFORM_HOST, host))
    {

	   if ((!RuntimeConfigHelper.isUseHttps()) || ((request.isForceHttp()) || (!RuntimeConfigHelper.isUseHttpsForUniformRequest())))
      {
        url = request.getUrl();
        if (url.startsWith("https"))
          request.setUrl(url.replaceFirst("(?i)https", "http"));
        
      }
       else
      {
        url = request.getUrl();
        if (!url.startsWith("https")){
        	request.setUrl(url.replaceFirst("(?i)http", "https"));
        }
      }
    }
       else if ((RuntimeConfigHelper.isUseHttps()) && (!request.isForceHttp()))
    {
        // For other hosts, global https plus no forced http is enough to upgrade.
        url = request.getUrl();
        if (!url.startsWith("https"))
        request.setUrl(url.replaceFirst("(?i)http", "https"));
       
    }
    else
    {
        // Every remaining case downgrades to http, the same way as the uniform-host branch.
        url = request.getUrl();
        if (url.startsWith("https"))
          request.setUrl(url.replaceFirst("(?i)https", "http"));
    }
    // The request is changed in place; the returned object is the same one that was passed in.
    return request;
  }
}
