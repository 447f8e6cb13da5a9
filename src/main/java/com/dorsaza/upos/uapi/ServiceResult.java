package com.dorsaza.upos.uapi;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 接口调用返回结果定义
 */
public class ServiceResult implements SdkResultMarker{
}
