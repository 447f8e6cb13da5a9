/*
 * Declares a final public class that has no fields or methods.
 */
package com.selroza.risk.jdcn.security;

public final class SecurityHolder {

}
