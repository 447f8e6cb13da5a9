/*
 * Declares a final public class that has no fields or methods.
 */
package com.selroza.risk.jdcn.common.utils;

public final class JDCNEncryptUtils {

}
