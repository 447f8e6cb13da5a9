package com.dorsaza.upos.uapi.device.printer;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 进纸单位信息.
 */
public class FeedUnit implements SdkResultMarker {
}
