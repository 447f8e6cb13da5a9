/*
 * Network response that also carries a JDJSONArray parsed beforehand, so FastJsonArrayRequest can
 * return that array directly instead of parsing data again.
 */
package com.android.volley;

import com.jd.framework.json.JDJSONArray;

import java.util.Map;

public class FastJsonArrayNetworkResponse extends NetworkResponse
{
  public JDJSONArray jsonArray;

  public FastJsonArrayNetworkResponse(int statusCode, byte[] data, JDJSONArray jsonArray, Map<String, String> headers, boolean notModified, long networkTimeMs, Request.DownGradeType neededDowngrading)
  {
    super(statusCode, data, headers, notModified, networkTimeMs, neededDowngrading);
    this.jsonArray = jsonArray;
  }
}
