/*
 * Declares an empty final class with no fields or methods.
 */
package com.jd.security.ccc;

public final class ReservedHolderE { }
