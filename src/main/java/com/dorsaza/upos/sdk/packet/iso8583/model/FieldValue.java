package com.dorsaza.upos.sdk.packet.iso8583.model;

/**
 * A field's attributes together with its raw bytes.
 */
public class FieldValue {

    public Iso8583FieldAttr attr;

    public byte[] data;

    public Iso8583FieldAttr getAttr() {
        return attr;
    }

    /**
     * Returns the stored array itself, not a copy, so writes to it change this object.
     */
    public byte[] getData() {
        return data;
    }
}
