/*
 * Empty class with no fields, methods or supertype.
 */
package com.dorsaza.upos.uapi.device.led;

public class LedConstants {}
