package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * IC卡槽配置信息
 */
public class IcSlotOptions implements SdkResultMarker{
}
