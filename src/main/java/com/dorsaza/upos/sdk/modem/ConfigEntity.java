package com.dorsaza.upos.sdk.modem;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 配置信息参数实体类
 */

public class ConfigEntity implements SdkResultMarker {

}
