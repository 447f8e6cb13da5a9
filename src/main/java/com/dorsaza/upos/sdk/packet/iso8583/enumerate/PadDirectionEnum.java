package com.dorsaza.upos.sdk.packet.iso8583.enumerate;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * Field layout value of an ISO 8583 field attribute.
 */
public enum PadDirectionEnum implements SdkResultMarker {

}
