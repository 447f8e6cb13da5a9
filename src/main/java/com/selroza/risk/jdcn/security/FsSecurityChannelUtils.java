/*
 * Declares a public utility class that has no fields or methods.
 */
package com.selroza.risk.jdcn.security;

public class FsSecurityChannelUtils
{
}
