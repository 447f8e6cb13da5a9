package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 刷卡槽配置信息
 */
public class SwipeSlotOptions implements SdkResultMarker{
}
