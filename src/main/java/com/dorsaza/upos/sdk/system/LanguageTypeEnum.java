/*
 * Print languages for BaseSystemManager.printLine, each with a fixed code returned by toInt, from
 * 0 for SIMPLIFIED_CHINESE up to 4 for UIG_CHN.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 *   打印的语系
 *
 */
public enum LanguageTypeEnum implements SdkResultMarker {

    /** 简体中文 */
    SIMPLIFIED_CHINESE(0),
    /** 繁体中文 */
    TRADITIONAL_CHINESE(1),
    /** 英文 */
    ENGLISH(2),
    /** 维吾尔 */
    UIGHUR(3),
    UIG_CHN(4);

    private int mType;

    private LanguageTypeEnum(int type) {
        this.mType = type;
    }

    public int toInt() {
        return mType;
    }

}
