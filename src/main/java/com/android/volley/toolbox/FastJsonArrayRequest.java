/*
 * Request that yields a JDJSONArray. If the network layer already parsed the body into a
 * FastJsonArrayNetworkResponse, that array is returned as it is. Otherwise the bytes are decoded
 * with the charset from the headers, utf-8 by default, and parsed with JDJSON. An unsupported
 * charset or a fastjson failure becomes an error response.
 */
package com.android.volley.toolbox;

import com.alibaba.fastjson.JSONException;
import com.android.volley.FastJsonArrayNetworkResponse;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.JsonExceptionError;
import com.android.volley.error.ParseError;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;

import java.io.UnsupportedEncodingException;

public class FastJsonArrayRequest extends JsonRequest<JDJSONArray>
{
	public FastJsonArrayRequest(int method, String url, Response.Listener<JDJSONArray> listener, Response.ErrorListener errorListener)
	  {
	    // null is passed as the JSON body, so this request sends no body from here.
	    super(method, url, null, listener, errorListener);
	  }

	  public Response<JDJSONArray> parseNetworkResponse(NetworkResponse networkResponse)
	  {
	    if ((networkResponse instanceof FastJsonArrayNetworkResponse))
	    {
	      FastJsonArrayNetworkResponse arrayNetworkResponse = (FastJsonArrayNetworkResponse)networkResponse;
	      // On this fast path the cache headers are still parsed, but data is never read.
	      return Response.success(networkResponse.statusCode, arrayNetworkResponse.jsonArray, HttpHeaderParser.parseCacheHeaders(this, networkResponse));
	    }
	      try
	      {
	          String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
	          JDJSONArray jsonArray = JDJSON.parseArray(jsonString);
	          Response<JDJSONArray> response = Response.success(networkResponse.statusCode, jsonArray, HttpHeaderParser.parseCacheHeaders(this, networkResponse));
	          return response;
	      }
	      catch (UnsupportedEncodingException unsupportedEncodingException)
	      {
	          return Response.error(new ParseError(unsupportedEncodingException));
	      }catch (JSONException jsonException){
	    	 	// The error always records status 200, not networkResponse.statusCode. Only
	    	 	// com.alibaba.fastjson.JSONException is caught here, so other runtime exceptions
	    	 	// from parsing propagate.
	    	 	return Response.error(new JsonExceptionError(getUrl(), jsonException, networkResponse, 200, false, true));
	      }

	  }
}
