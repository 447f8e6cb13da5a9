/*
 * Network response that also holds a JDJSONObject parsed beforehand, which FastJsonObjectRequest
 * hands out without decoding the raw bytes again.
 */
package com.android.volley;

import com.jd.framework.json.JDJSONObject;

import java.util.Map;

public class FastJsonObjectNetworkResponse extends NetworkResponse
{
  public JDJSONObject jsonObject;

  public FastJsonObjectNetworkResponse(int statuscode, byte[] data, JDJSONObject jsonObject, Map<String, String> headers, boolean notModified, long networkTimeMs, Request.DownGradeType needDowngrading)
  {
    super(statuscode, data, headers, notModified, networkTimeMs, needDowngrading);
    this.jsonObject = jsonObject;
  }
}
