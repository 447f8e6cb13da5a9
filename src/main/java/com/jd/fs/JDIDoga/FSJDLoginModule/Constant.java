/*
 * Declares an empty class with no fields, methods or constants.
 */
package com.jd.fs.JDIDoga.FSJDLoginModule;

public class Constant {
}
