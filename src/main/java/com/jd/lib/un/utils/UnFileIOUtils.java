/*
 * Declares a utility class that has no fields or methods.
 */
package com.jd.lib.un.utils;

public class UnFileIOUtils {

}
