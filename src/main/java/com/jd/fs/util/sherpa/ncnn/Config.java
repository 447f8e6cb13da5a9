/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.jd.fs.util.sherpa.ncnn;

public class Config {
}
