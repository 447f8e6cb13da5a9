/*
 * HTTP stack that sends a Volley request over a connection opened through CronetBundleBridge and
 * turns the result into an Apache HttpResponse. performRequest merges the headers, prefixes the
 * User-Agent and drops Accept-Encoding. It then opens and configures the connection, applies the
 * method and body, and builds a status line, an optional body entity and the response headers.
 * createEntity reads the body and unzips gzip, and hasBody decides whether to attach it. When
 * debugging is on, header text is also assembled, cut short by truncateForLog.
 */
package com.android.volley.toolbox;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.error.AuthFailureError;
import com.weltetia.jdsdk.pandora.CronetBundleBridge;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class CronetUrlStack
  implements HttpStack
{
  /**
   * Writes only when there is a body. A Content-Type already set on the connection takes priority
   * over request.getBodyContentType().
   */
  public static void writeBody(HttpURLConnection conn, Request<?> request, long startTime)
    throws IOException, AuthFailureError
  {
    byte[] body = request.getBody();
    if (body != null)
    {
      conn.setDoOutput(true);
      if (TextUtils.isEmpty(conn.getRequestProperty("Content-Type")))
        conn.addRequestProperty("Content-Type", request.getBodyContentType());
      // A non-null empty array still turns on output and opens the stream, writing zero bytes. The
      // stream is closed right after the write.
      OutputStream out = new DataOutputStream(conn.getOutputStream());
      out.write(body);
      out.close();
    }
  }

  public static HttpEntity createEntity(HttpURLConnection conn)
  {
    BasicHttpEntity httpEntity = new BasicHttpEntity();
    // Only the exact value gzip is unwrapped; any other encoding passes the raw stream through.
    String contentEncoding = conn.getHeaderField("Content-Encoding");
    InputStream stream;
    try{
      if ("gzip".equals(contentEncoding))
        stream = new GZIPInputStream(conn.getInputStream());
      else
        stream = conn.getInputStream();
    }catch (IOException e){
      // HttpURLConnection throws from getInputStream for error statuses, so the error body is read
      // instead; that stream can be null.
      stream = conn.getErrorStream();
    }
    httpEntity.setContent(stream);
    // Length, encoding and type come from the connection; getContentLength gives -1 when the
    // length is unknown.
    httpEntity.setContentLength(conn.getContentLength());
    httpEntity.setContentEncoding(conn.getContentEncoding());
    httpEntity.setContentType(conn.getContentType());
    return httpEntity;
  }

  // HEAD requests and 1xx, 204 and 304 responses carry no body
  public static boolean hasBody(int method, int statusCode)
  {
    // Method 4 is HEAD, as in applyRequestMethod. For example, status 150 or 304 gives false, and
    // 200 or 404 gives true.
    return method != 4 && (100 > statusCode || statusCode >= 200) && statusCode != 204 && statusCode != 304;
  }

  public static void applyRequestMethod(HttpURLConnection conn, Request<?> request, long startTime)
    throws IOException, AuthFailureError
  {
    // Codes: 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH. -1 sends a POST
    // only when getPostBody returns bytes, and any other code throws.
    switch (request.getMethod())
    {
    default:
      throw new IllegalStateException("Unknown method type.");
    case -1:
      byte[] postBody = request.getPostBody();
      if (postBody != null)
      {
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.addRequestProperty("Content-Type", request.getPostBodyContentType());
        OutputStream out = new DataOutputStream(conn.getOutputStream());
        out.write(postBody);
        out.close();
      }
      break;
    case 0: 
      conn.setRequestMethod("GET");
      // GET connects explicitly here; the other methods connect later, on getOutputStream or
      // getResponseCode.
      conn.connect();
      break;
    case 3: 
      conn.setRequestMethod("DELETE");
      break;
    case 2: 
      conn.setRequestMethod("PUT");
      writeBody(conn, request, startTime);
      break;
    case 1: 
      conn.setRequestMethod("POST");
      writeBody(conn, request, startTime);
      break;
    case 7: 
      conn.setRequestMethod("PATCH");
      writeBody(conn, request, startTime);
      break;
    case 6: 
      conn.setRequestMethod("TRACE");
      break;
    case 5: 
      conn.setRequestMethod("OPTIONS");
      break;
    case 4: 
    	conn.setRequestMethod("HEAD");
    }
  }

  @Override
  public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
    throws IOException, AuthFailureError
  {
    String urlString = request.getUrl();
    HashMap<String, String> map = new HashMap<String, String>();
    // Request headers are put after additionalHeaders, so they win when a key appears in both.
    map.putAll(additionalHeaders);
    map.putAll(request.getHeaders());

    // The prefix is always sent, and an existing User-Agent is appended to it: "Foo" becomes
    // "sprite/1.0.0;Foo".
    String userAgent = "sprite/1.0.0;";
    if (map.containsKey("User-Agent")){
    	userAgent = userAgent + map.get("User-Agent");
    }
    map.put("User-Agent",userAgent);

    // Accept-Encoding is removed from the request, but createEntity still unwraps a gzip reply if
    // the server sends one.
    if (map.containsKey("Accept-Encoding")){
    	 map.remove("Accept-Encoding");
    }

    URL url = new URL(urlString);
    long startTime = System.currentTimeMillis();
    HttpURLConnection urlConnection = openConnection(url, request);
    String key;
    StringBuilder requestHeaderBuilder=null;
    StringBuilder responseHeaderBuilder;

    // Header text is collected only when VolleyLog.DEBUG is set, with each value cut to 64 characters.
    for (Object obj : map.keySet()){
        key = String.valueOf(obj);
        urlConnection.addRequestProperty(key, map.get(key));
        if (VolleyLog.DEBUG){
        	if (requestHeaderBuilder == null){
            	requestHeaderBuilder = new StringBuilder();
             }
        	requestHeaderBuilder.append(String.format("%s:%s", key, truncateForLog(map.get(key))));
            requestHeaderBuilder.append("\n");
        }
    }

   applyRequestMethod(urlConnection, request, startTime);


   // The status line always reports HTTPS 2.0, whatever protocol the connection actually used.
   ProtocolVersion protocolVersion =new ProtocolVersion("HTTPS", 2, 0);
   int responseCode = urlConnection.getResponseCode();
    // HttpURLConnection returns -1 when the reply is not valid HTTP, so no status line could be
    // built.
    if (responseCode == -1)
      throw new IOException("Could not retrieve response code from HttpUrlConnection.");
    if (VolleyLog.DEBUG){
      responseHeaderBuilder = new StringBuilder();
      responseHeaderBuilder.append("id:").append(request.getSequence()).append(" ConnectionUrl:").append(truncateForLog(urlString)).append("\n").append(" RequestHeader: ").append(requestHeaderBuilder != null?requestHeaderBuilder.toString():"").append("\n").append(" HttpCode: ").append(responseCode);
    }
    BasicStatusLine statusLine = new BasicStatusLine(protocolVersion, urlConnection.getResponseCode(), urlConnection.getResponseMessage());
    BasicHttpResponse httpResponse = new BasicHttpResponse(statusLine);
      boolean hasbd = hasBody(request.getMethod(), statusLine.getStatusCode());


      if (hasbd){
         httpResponse.setEntity(createEntity(urlConnection));
       }


    // getHeaderFields can hold a null key for the status line, and the empty check skips it. Each
    // value of a repeated header is added as its own header.
    for (String headerName : urlConnection.getHeaderFields().keySet()){
        if (TextUtils.isEmpty(headerName))
        	continue;
          for (String headerValue : urlConnection.getHeaderFields().get(headerName)){
        	  BasicHeader header = new BasicHeader(headerName, headerValue);
        	  httpResponse.addHeader(header);
          }
      }
    // Every response from this stack gets the marker header X-Protocol-Type set to 1.
    httpResponse.addHeader(new BasicHeader("X-Protocol-Type", "1"));
    return httpResponse;
  }


  /**
   * Null or empty input is returned unchanged. A 70-character string becomes its first 64
   * characters plus "...", 67 in all.
   */
  public static String truncateForLog(String log){
    if (TextUtils.isEmpty(log))
      return log;
    if (log.length() > 64)
      return log.substring(0, 64) + "...";
    return log;
  }

  public final HttpURLConnection openConnection(URL url, Request<?> request)
    throws IOException
  {
    // The bridge opens the connection and applies the overall request timeout; connect and read
    // timeouts are then set separately from the request.
    HttpURLConnection conn = CronetBundleBridge.openBridgedConnection(url);
    CronetBundleBridge.applyTimeout(conn, request.getTimeoutMs());

    // Redirect following copies the global HttpURLConnection default. Caching is off and input is
    // on, so every response is read from the network.
    conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
    conn.setConnectTimeout(request.getConnectTimeout());
    conn.setReadTimeout(request.getReadTimeout());
    conn.setUseCaches(false);
    conn.setDoInput(true);

    return conn;
  }
}
