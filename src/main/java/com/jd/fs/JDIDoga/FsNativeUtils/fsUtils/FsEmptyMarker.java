/*
 * Declares an empty final class with no fields or methods.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils;

public final class FsEmptyMarker {
}
