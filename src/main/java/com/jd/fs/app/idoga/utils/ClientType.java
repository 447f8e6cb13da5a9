/*
 * Declares an empty class ClientType with no fields or methods.
 */
package com.jd.fs.app.idoga.utils;

public class ClientType {
}
