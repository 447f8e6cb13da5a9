/*
 * Declares an empty class with no members.
 */
package com.dorsaza.upos.uapi.device.modem;

public class ModemPackageMarker {
}
