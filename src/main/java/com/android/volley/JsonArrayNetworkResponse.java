/*
 * Network response that pairs the raw body, status and headers with an org.json JSONArray, stored
 * exactly as the caller passed it.
 */
package com.android.volley;

import java.util.Map;

import org.json.JSONArray;

public class JsonArrayNetworkResponse extends NetworkResponse
{
  public JSONArray jsonArray;

  public JsonArrayNetworkResponse(int statusCode, byte[] data, JSONArray jsonArray, Map<String, String> headers, boolean notModified, long networkTimeMs, Request.DownGradeType neededDowngrading)
  {
    super(statusCode, data, headers, notModified, networkTimeMs, neededDowngrading);
    this.jsonArray = jsonArray;
  }
}
