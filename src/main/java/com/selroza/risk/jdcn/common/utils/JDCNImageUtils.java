/*
 * Declares a public utility class that has no fields or methods.
 */
package com.selroza.risk.jdcn.common.utils;

public class JDCNImageUtils {

}
