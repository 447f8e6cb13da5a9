/*
 * Declares a public class that has no fields or methods.
 */
package com.selroza.risk.jdcn.common.permisson;

public class FsCameraPermissonCheck
{

}
