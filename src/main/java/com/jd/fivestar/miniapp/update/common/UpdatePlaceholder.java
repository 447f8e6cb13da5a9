/*
 * Declares an empty final class with no fields or methods.
 */
package com.jd.fivestar.miniapp.update.common;

public final class UpdatePlaceholder {
}
