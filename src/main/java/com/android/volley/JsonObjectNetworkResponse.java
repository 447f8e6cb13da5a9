/*
 * Network response that pairs the raw body, status and headers with an org.json JSONObject, stored
 * exactly as the caller passed it.
 */
package com.android.volley;

import java.util.Map;

import org.json.JSONObject;

public class JsonObjectNetworkResponse extends NetworkResponse
{
  public JSONObject jsonObject;

  public JsonObjectNetworkResponse(int statuscode, byte[] data, JSONObject jsonObject, Map<String, String> headers, boolean notModified, long networkTimeMs, Request.DownGradeType needDowngrading)
  {
    super(statuscode, data, headers, notModified, networkTimeMs, needDowngrading);
    this.jsonObject = jsonObject;
  }
}
