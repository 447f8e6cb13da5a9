/*
 * Declares an empty class with no fields or methods in the permission package.
 */
package com.jd.fs.JDIDoga.permission;

public class Constant {
}
