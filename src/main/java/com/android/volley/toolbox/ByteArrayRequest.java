/*
 * Request whose result is the raw response body. Parsing wraps the bytes and status together with
 * cache headers, and delivery hands the result to the listener until cancel clears it.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

public class ByteArrayRequest extends Request<byte[]>
{
  public Response.Listener<byte[]> listener;

  public ByteArrayRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener)
  {
    super(method, url, errorListener);
    this.listener = listener;
  }

  /**
   * Drops the listener so the request stops holding it. Calling deliverResponse after this would throw
   * NullPointerException.
   */
  public void cancel()
  {
    super.cancel();
    this.listener = null;
  }

  public Response<byte[]> parseNetworkResponse(NetworkResponse networkResponse)
  {
    // The bytes are not decoded. data is passed through as it is, with the cache entry taken from
    // HttpHeaderParser.
    return Response.success(networkResponse.statusCode, networkResponse.data, HttpHeaderParser.parseCacheHeaders(this, networkResponse));
  }

  public void deliverResponse(Response<byte[]> response)
  {
    this.listener.onResponse(response);
  }
}
