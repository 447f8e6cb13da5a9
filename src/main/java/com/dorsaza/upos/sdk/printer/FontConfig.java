/*
 * Pairs a font size with a bold flag, starting at MIDDLE and NOT_BOLD. Both fields are public and
 * have only getters, so they are set directly.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 字体配置，包括字型大小和粗体
 */

public class FontConfig implements SdkResultMarker {

    /**
     * 字体大小
     */
    public FontSizeEnum size; // 默认中体

    /**
     * 粗体
     */
    public BoldEnum bold;     // 默认为正常字体

    public FontConfig() {
        this.size = FontSizeEnum.MIDDLE;
        this.bold = BoldEnum.NOT_BOLD;
    }

    public BoldEnum getBold() {
        return this.bold;
    }

    public FontSizeEnum getSize() {
        return this.size;
    }
}
