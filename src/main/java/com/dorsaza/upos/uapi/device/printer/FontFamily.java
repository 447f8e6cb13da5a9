package com.dorsaza.upos.uapi.device.printer;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 字体类型定义.
 */
public class FontFamily implements SdkResultMarker {
}
