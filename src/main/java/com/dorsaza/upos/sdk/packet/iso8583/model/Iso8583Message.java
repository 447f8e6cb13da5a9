/*
 * Empty ISO 8583 message type whose only content is SdkResultMarker.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class Iso8583Message implements SdkResultMarker{
}
