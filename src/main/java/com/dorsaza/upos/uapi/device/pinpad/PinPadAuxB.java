/*
 * Public class with no fields, constructors or methods, holding nothing.
 */
package com.dorsaza.upos.uapi.device.pinpad;

public class PinPadAuxB {
}
