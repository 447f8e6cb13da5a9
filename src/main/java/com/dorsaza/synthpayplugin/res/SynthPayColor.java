package com.dorsaza.synthpayplugin.res;

/**
 * Colours of the pay-style grid.
 */
public class SynthPayColor {

    public static final int ITEM_TEXT_COLOR = 0xFF333333;

    public static final int ITEM_NORMAL_COLOR = 0xFFFFFFFF;

    public static final int ITEM_PRESSED_COLOR = 0xFFDDE8F5;

    public static final int ITEM_EMPTY_COLOR = 0xFFF4F4F4;
}
