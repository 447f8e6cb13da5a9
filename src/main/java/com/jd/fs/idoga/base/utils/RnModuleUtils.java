/*
 * Declares an empty class RnModuleUtils with no fields or methods.
 */
package com.jd.fs.idoga.base.utils;

public class RnModuleUtils {
}
