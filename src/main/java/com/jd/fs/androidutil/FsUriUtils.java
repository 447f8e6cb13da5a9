/*
 * Declares no fields or methods; an empty URI helper class.
 */
package com.jd.fs.androidutil;

public class FsUriUtils {
}
