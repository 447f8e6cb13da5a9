/*
 * Request that yields a JDJSONObject and sends jsonRequest as its body. A
 * FastJsonObjectNetworkResponse returns its already parsed object directly. Any other response is
 * decoded with the header charset, utf-8 by default, and parsed with JDJSON, and failures become
 * error responses.
 */
package com.android.volley.toolbox;

import com.android.volley.FastJsonObjectNetworkResponse;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.error.JsonExceptionError;
import com.android.volley.error.ParseError;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;

import java.io.UnsupportedEncodingException;

public class FastJsonObjectRequest extends JsonRequest<JDJSONObject>
{
  public FastJsonObjectRequest(int method, String url, Response.Listener<JDJSONObject> listener, Response.ErrorListener errorListener, String jsonRequest)
  {
    super(method, url, jsonRequest, listener, errorListener);
  }

  public Response<JDJSONObject> parseNetworkResponse(NetworkResponse networkResponse)
  {
    // Declared outside the try so the catch block can refer to it; it stays null if decoding
    // fails.
    String jsonString = null;
    if ((networkResponse instanceof FastJsonObjectNetworkResponse)){
      FastJsonObjectNetworkResponse fastJsonObjectNetworkResponse = (FastJsonObjectNetworkResponse) networkResponse;
      return Response.success(networkResponse.statusCode, fastJsonObjectNetworkResponse.jsonObject, HttpHeaderParser.parseCacheHeaders(this, networkResponse));
    }else{
        try{
            jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
            boolean debug = VolleyLog.DEBUG;
            JDJSONObject jdjsonObject = JDJSON.parseObject(jsonString);
            return Response.success(networkResponse.statusCode, jdjsonObject, HttpHeaderParser.parseCacheHeaders(this, networkResponse));
        }catch (UnsupportedEncodingException unsupportedEncodingException){
            return Response.error(new ParseError(unsupportedEncodingException));
        }catch (Throwable th){
        	if (VolleyLog.DEBUG){
        		 new StringBuilder().append("Exception occured, jsonStr : ").append(jsonString);
        	 }
        	return Response.error(new JsonExceptionError(getUrl(), th, networkResponse, 200, false, true));
         }
    }
  }
}
