package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.packet.iso8583.enumerate.DataFormatEnum;

/**
 * Length and format of the ISO 8583 message header.
 */
public class MessageHeader {
    /**
     * Starts at 0 and is stored without any range check.
     */
    public int length = 0;
    /**
     * Starts as DEFAULT, not null.
     */
    public DataFormatEnum encoding = DataFormatEnum.DEFAULT;

    public void setLength(int len) {
        this.length = len;
    }
}
