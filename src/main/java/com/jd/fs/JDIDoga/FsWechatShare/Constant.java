/*
 * An empty class with no members, fields or methods defined.
 */
package com.jd.fs.JDIDoga.FsWechatShare;

public class Constant {
}
