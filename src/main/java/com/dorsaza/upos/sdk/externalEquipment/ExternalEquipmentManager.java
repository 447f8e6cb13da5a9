package com.dorsaza.upos.sdk.externalEquipment;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 外接设备管理器
 */

public class ExternalEquipmentManager implements SdkResultMarker {

}
