package com.dorsaza.upos.sdk.action.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * @名字 DesActionEnum
 * @描述 des加解密数据的加解密枚举
 */
public enum DesActionEnum implements SdkResultMarker {
    /**
     * ENC is passed to the pin pad as 0 and DEC as 1.
     */
    ENC, DEC
}
