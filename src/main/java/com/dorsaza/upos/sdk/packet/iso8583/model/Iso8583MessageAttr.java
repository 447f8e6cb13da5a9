/*
 * Describes an ISO 8583 message layout: a header plus field attributes by bit number, both created
 * at construction so neither starts as null.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.SdkResultMarker;
import java.util.HashMap;
import java.util.Map;

public class Iso8583MessageAttr implements SdkResultMarker{
    public MessageHeader header = new MessageHeader();
    // field attributes keyed by bit number
    public Map<Integer, Iso8583FieldAttr> fieldAttrs = new HashMap<Integer, Iso8583FieldAttr>();

    public MessageHeader getHeader() {
        return header;
    }
}
