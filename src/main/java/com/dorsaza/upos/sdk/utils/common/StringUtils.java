package com.dorsaza.upos.sdk.utils.common;

/**
 * String checks used to validate arguments before they reach the device service.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True when the string is non-empty and holds only the digits 0-9.
     */
    public static boolean isNumeric(String s) {
        return !isEmpty(s) && s.matches("[0-9]+");
    }

    /**
     * True when the string is non-empty and holds only ASCII letters and digits.
     */
    public static boolean isAlphanumeric(String s) {
        return !isEmpty(s) && s.matches("[A-Za-z0-9]+");
    }
}
