/*
 * Exposes the shared library's ResultReturnUtils under this package without adding anything.
 */
package com.jd.fs.app.idoga.base.util;

public class ResultReturnUtils extends com.jd.fs.androidutil.ResultReturnUtils {

}
