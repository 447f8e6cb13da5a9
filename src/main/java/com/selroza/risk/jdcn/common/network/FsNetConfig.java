/*
 * Declares an empty public class with no fields or methods.
 */
package com.selroza.risk.jdcn.common.network;

public class FsNetConfig {
}
