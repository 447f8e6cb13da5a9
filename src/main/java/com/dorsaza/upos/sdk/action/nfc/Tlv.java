/*
 * Models one BER-TLV element as a raw byte array plus a cached tag, length and value. An element
 * is either built from a hex tag and a value by create, or cut out of a larger buffer by parse.
 * Parsing works in two stages: the static helpers tagLength, lengthFieldSize and readInt measure
 * an element at a given offset, and totalLength combines them so parse can copy exactly that many
 * bytes into raw. The getters then decode from raw starting at offset 0 and fill the cached fields
 * on first use. Equality and hashing look only at raw.
 */
package com.dorsaza.upos.sdk.action.nfc;

import com.dorsaza.upos.sdk.utils.common.ByteUtils;

import java.util.Arrays;

/**
 * @名字 Tlv
 * @描述 TLV（Tag-Length-Value）数据单元
 */

public class Tlv {

    public String tag;

    /**
     * -1 marks a length not yet decoded.
     */
    public int length = -1;

    public byte[] raw;

    public byte[] value;

    /**
     * Reads a length field whose indicator byte is at idx. With length 1, that byte is itself the
     * short-form value. Otherwise the indicator is skipped and the following length-1 bytes are
     * combined big-endian, so bytes 82 01 2C give 0x012C = 300.
     */
    public static int readInt(byte[] bytes, int idx, int length) {
        if (length == 1) {
            return bytes[idx];
        }
        int ret = 0;
        for (int i = 1; i < length; i++) {
            ret = ret << 8 | (bytes[(idx + i)] & 0xFF);
        }
        return ret;
    }

    /**
     * Builds an element whose raw form is the tag bytes, then the encoded length, then the value.
     * All cached fields are filled so no getter reparses. For tag "9F02" and a 6-byte value, raw
     * is 9F 02 06 followed by the six bytes.
     */
    public static Tlv create(String tag, byte[] value) {
        // Tag + Length + Value
        byte[] tagData = ByteUtils.hexToBytes(tag);
        byte[] lengthData = encodeLength(value.length);
        Tlv tlv = new Tlv();
        tlv.raw = ByteUtils.concat(tagData, lengthData, value);
        tlv.tag = tag;
        tlv.length = value.length;
        tlv.value = value;
        return tlv;
    }

    public static Tlv parse(byte[] bytes, int idx) {
        int pos = idx;
        int totalLength = totalLength(bytes, pos);
        // The element must declare a positive size that fits in the bytes remaining after pos;
        // otherwise parsing stops with an exception instead of reading past the buffer.
        if (totalLength <= 0 || totalLength > bytes.length - pos) {
            throw new IllegalArgumentException("tlv length is not valid!");
        }
        Tlv tlv = new Tlv();
        tlv.raw = ByteUtils.subBytes(bytes, pos, totalLength);
        // Tag, length and value are decoded eagerly, so the returned element is fully populated.
        tlv.getTag();
        tlv.getLength();
        tlv.getValue();
        return tlv;
    }

    /**
     * Encodes a value length. Lengths up to 127 take one byte. Larger lengths use long form: an
     * indicator byte 0x80 | n followed by the n significant big-endian bytes.
     */
    public static byte[] encodeLength(int l) {
        if (l > 127) {
            byte[] length = new byte[4];
            int idx = -1;
            // Writes l as four big-endian bytes and records in idx the first non-zero one; since l
            // exceeds 127, at least one byte is non-zero. For 300 the bytes are 00 00 01 2C and
            // idx is 2, which gives the encoding 82 01 2C.
            for (int i = 0; i < length.length; i++) {
                int j = length.length - 1 - i;
                length[i] = ((byte) (l >> j * 8 & 0xFF));
                if ((length[i] != 0) && (idx < 0)) {
                    idx = i;
                }
            }
            byte[] validLength = ByteUtils.subBytes(length, idx, -1);


            // 长长度形式：首字节最高位置1，低7位为后续长度字节数
            byte lengthIndicator = (byte) (0x80 | validLength.length);
            byte[] lengthByte = { lengthIndicator };
            return ByteUtils.concat(lengthByte, validLength);
        }
        return new byte[] { (byte) l };
    }

    /**
     * A first tag byte with its low five bits all set (0x1F), such as 9F, means a two-byte tag;
     * any other first byte, such as 5A, is a one-byte tag.
     */
    public static int tagLength(byte[] tlv, int idx) {
        byte b = tlv[idx];
        if ((b & 0x1F) == 31) {
            return 2;
        }
        return 1;
    }

    /**
     * Returns how many bytes the length field occupies, indicator included: 1 in short form, or 1
     * plus the count in the low seven bits, so 0x82 gives 3.
     */
    public static int lengthFieldSize(byte[] tlv, int idx) {
        byte b = tlv[idx];
        if ((b & 0x80) == 0) {
            return 1;
        }
        return (b & 0x7F) + 1;
    }

    /**
     * Returns the whole element size: tag, plus length field, plus value. For 9F 02 06 followed by
     * six bytes, it is 2 + 1 + 6 = 9.
     */
    public static int totalLength(byte[] bytes, int idx) {
        int tagLength = tagLength(bytes, idx);

        int pointer = idx + tagLength;

        int fieldLength = lengthFieldSize(bytes, pointer);
        // More than four length bytes cannot fit in an int.
        if (fieldLength > 5) {
            throw new IllegalArgumentException("tlv length is not valid!");
        }

        int valueLength = readInt(bytes, pointer, fieldLength);
        // Four length bytes with the top bit set overflow into a negative int, which is rejected
        // here.
        if (valueLength < 0) {
            throw new IllegalArgumentException("tlv length is not valid!");
        }

        return tagLength + fieldLength + valueLength;
    }

    public String getTag() {
        if (this.tag != null) {
            return this.tag;
        }
        // raw always starts at the tag, so the tag is read from offset 0.
        byte[] tagData = ByteUtils.subBytes(this.raw, 0, tagLength(this.raw, 0));
        this.tag = ByteUtils.toHexString(tagData);
        return this.tag;
    }

    @Override
    public boolean equals(Object another) {
        if (another == this) {
            return true;
        }
        if (!(another instanceof Tlv)) {
            return false;
        }
        // Two elements are equal only when both have raw bytes and those bytes match; an element
        // without raw equals only itself.
        return (this.raw != null) && (((Tlv)another).raw != null) && (Arrays.equals(this.raw, ((Tlv)another).raw));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.raw);
    }

    public int getLength() {
        if (this.length > -1) {
            return this.length;
        }
        int length = 0;

        int start = tagLength(this.raw, 0);

        int lengthOfLength = lengthFieldSize(this.raw, start);

        // A short-form length is returned straight from the byte without being stored in length.
        if (lengthOfLength == 1) {
            return this.raw[start];
        }
        for (int i = 1; i < lengthOfLength; i++) {
            length = length << 8 | this.raw[start + i] & 0xFF;
        }
        this.length = length;
        return this.length;
    }

    public String getValueString() {
        return ByteUtils.toHexString(getValue());
    }

    public byte[] getBytes() {
        return this.raw;
    }

    public byte[] getValue() {
        if (this.value != null) {
            return this.value;
        }
        int valueLength = getLength();
        // The value is the tail of raw, because raw holds exactly the tag, the length field and
        // the value.
        this.value = ByteUtils.subBytes(this.raw, this.raw.length - valueLength, valueLength);
        return this.value;
    }

    /**
     * An element made with the no-argument constructor has no raw bytes until create or parse
     * fills it; TlvList.add refuses such elements.
     */
    public boolean isValid() {
        return this.raw != null;
    }

    @Override
    public String toString() {
        return this.raw == null ? super.toString() : ByteUtils.toHexString(this.raw);
    }
}
