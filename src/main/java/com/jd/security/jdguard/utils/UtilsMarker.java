/*
 * Declares an empty final class holding no state or behavior.
 */
package com.jd.security.jdguard.utils;

public final class UtilsMarker {

}
