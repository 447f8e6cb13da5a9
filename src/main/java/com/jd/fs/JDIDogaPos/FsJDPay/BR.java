/*
 * Declares no fields or methods; an empty class in this package.
 */
package com.jd.fs.JDIDogaPos.FsJDPay;

public class BR {
}
