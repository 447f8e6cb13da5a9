/*
 * Declares an empty final class with no members or behavior.
 */
package com.jd.stat.common;

public final class NoOpHolder {
}
