/*
 * Holds an ordered list of TLV elements and converts between that list and one concatenated byte
 * stream. parse walks the bytes, cutting one element at a time with Tlv.parse and moving past its
 * raw length. toBytes joins the raw forms back together in list order. findByTag returns the first
 * element whose hex tag matches.
 */
package com.dorsaza.upos.sdk.action.nfc;

import com.dorsaza.upos.sdk.utils.common.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @名字 TlvList
 * @描述 TLV数据单元列表
 */

public class TlvList {
    public List<Tlv> items = new ArrayList<Tlv>();

    public static TlvList parseHex(String hexTlvString) {
        return parse(ByteUtils.hexToBytes(hexTlvString));
    }

    public static TlvList parse(byte[] rawTlvData) {
        TlvList list = new TlvList();
        int start = 0;
        // Empty input gives an empty list. A malformed element anywhere makes Tlv.parse throw, so
        // no partial list is returned.
        while (start < rawTlvData.length) {
            Tlv tlv = Tlv.parse(rawTlvData, start);
            list.add(tlv);
            start += tlv.getBytes().length;
        }
        return list;
    }

    public int size() {
        return this.items.size();
    }

    public Tlv getItem(int index) {
        return this.items.get(index);
    }

    public void add(Tlv tlv) {
        if (!tlv.isValid()) {
            throw new IllegalArgumentException("tlv is not valid!");
        }
        this.items.add(tlv);
    }

    public byte[] toBytes() {
        byte[][] allRawTlv = new byte[this.items.size()][];
        for (int i = 0; i < this.items.size(); i++) {
            allRawTlv[i] = this.items.get(i).getBytes();
        }
        return ByteUtils.concat(allRawTlv);
    }

    public Tlv findByTag(String tagString) {
        Iterator<Tlv> it = this.items.iterator();
        while (it.hasNext()) {
            Tlv tlv = it.next();
            if (tlv.getTag().equals(tagString)) {
                return tlv;
            }
        }
        // If no element has that tag, the result is null.
        return null;
    }

    @Override
    public String toString() {
        return this.items.isEmpty() ? super.toString() : ByteUtils.toHexString(toBytes());
    }
}
