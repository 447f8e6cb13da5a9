/*
 * Declares no fields or methods; an empty image helper class.
 */
package com.jd.fs.androidutil;

public class FsImageUtils {
}
