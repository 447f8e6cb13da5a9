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
   * Drops the listener so the request stops holding it. Calling l() after this would throw
   * NullPointerException.
   */
  public void D0()
  {
    super.D0();
    this.listener = null;
  }

  /**
   * The raw body bytes are the result, with no parsing.
   */
  public Response<byte[]> E0(NetworkResponse networkResponse)
  {
    return Response.i(networkResponse.a, networkResponse.b, HttpHeaderParser.a(this, networkResponse));
  }

  public void l(Response<byte[]> response)
  {
    this.listener.onResponse(response);
  }
}
