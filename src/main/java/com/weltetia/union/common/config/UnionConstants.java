/*
 * Declares a public class with no fields or methods.
 */
package com.weltetia.union.common.config;

public class UnionConstants {
}
