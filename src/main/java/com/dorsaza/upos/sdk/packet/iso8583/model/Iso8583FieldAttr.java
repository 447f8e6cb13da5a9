/*
 * Describes how one ISO 8583 field is laid out: its bit number, data type, length, padding
 * direction and character, and the data formats used for sending and receiving. The fields are
 * public and also have getters and setters; Iso8583MessageAttr keeps these objects in a map keyed
 * by bit number.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.packet.iso8583.enumerate.DataFormatEnum;
import com.dorsaza.upos.sdk.packet.iso8583.enumerate.FieldTypeEnum;
import com.dorsaza.upos.sdk.packet.iso8583.enumerate.PadDirectionEnum;

public class Iso8583FieldAttr {
    /**
     * The bit position this attribute describes, the same number used as the key in
     * Iso8583MessageAttr.fieldAttrs.
     */
    public int bitNo;
    public FieldTypeEnum dataType;
    public int length;
    public PadDirectionEnum padDir;
    public String padChar;
    /**
     * The format for outgoing data is kept apart from recvFormat, so a field can be written one
     * way and read another.
     */
    public DataFormatEnum sendFormat;
    public DataFormatEnum recvFormat;

    public int getBitNo() {
        return bitNo;
    }

    public void setBitNo(int bitNo) {
        this.bitNo = bitNo;
    }

    public void setSendFormat(DataFormatEnum sendFormat) {
        this.sendFormat = sendFormat;
    }

    public void setDataType(FieldTypeEnum dataType) {
        this.dataType = dataType;
    }

    public void setPadDir(PadDirectionEnum padDir) {
        this.padDir = padDir;
    }

    public void setPadChar(String padChar) {
        this.padChar = padChar;
    }

    public FieldTypeEnum getDataType() {
        return dataType;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setRecvFormat(DataFormatEnum recvFormat) {
        this.recvFormat = recvFormat;
    }

    public int getLength() {
        return length;
    }

    public PadDirectionEnum getPadDir() {
        return padDir;
    }

    public String getPadChar() {
        return padChar;
    }

    public DataFormatEnum getSendFormat() {
        return sendFormat;
    }

    public DataFormatEnum getRecvFormat() {
        return recvFormat;
    }

    /**
     * Builds a one-line dump whose labels (iBitNo, strType and the rest) differ from the field
     * names. Because it calls name() on dataType, padDir, sendFormat and recvFormat, all four must
     * be set first or it throws NullPointerException; a null padChar just prints as "null".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Iso8583FieldAttr [");
        sb.append("iBitNo=").append(this.bitNo).append(", ");
        sb.append("strType=").append(this.dataType.name()).append(", ");
        sb.append("iLength=").append(this.length).append(", ");
        sb.append("strPadDir=").append(this.padDir.name()).append(", ");
        sb.append("strPadChar=").append(this.padChar).append(", ");
        sb.append("strSendFmt=").append(this.sendFormat.name()).append(", ");
        sb.append("strRecvFmt=").append(this.recvFormat.name());
        sb.append("]");
        return sb.toString();
    }
}
