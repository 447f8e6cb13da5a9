/*
 * Declares a deprecated public class that has no fields or methods.
 */
package com.selroza.risk.jdcn.common.utils;

@Deprecated
public class FsLogUtil
{
}
