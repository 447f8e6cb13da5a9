/*
 * Declares an empty final public class that has no fields or methods.
 */
package com.jd.security.jdguard.eva.scanner.env;

public final class EnvStubEight {
}
