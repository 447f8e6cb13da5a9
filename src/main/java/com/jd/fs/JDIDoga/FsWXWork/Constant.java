/*
 * Declares an empty public class that holds no members.
 */
package com.jd.fs.JDIDoga.FsWXWork;

public class Constant {
}
