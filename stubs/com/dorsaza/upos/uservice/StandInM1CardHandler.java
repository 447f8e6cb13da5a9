package com.dorsaza.upos.uservice;

import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Stand-in for the terminal's Mifare Classic (M1) channel on one reader (a host device). It acts on
 * the card placed in that reader, whose blocks are 16 bytes, four to a sector. authenticate opens a
 * sector when the uid names the card (its serial in hex, as the reader reported it) and the key is
 * the one the sector's last block holds (key A in bytes 0-5, key B in bytes 10-15); a block is
 * read or written only in the sector opened last. Blocks the card was not given hold zeros. Value
 * operations read a value block (little-endian value, its inverse, the value, the address byte
 * four times): PLUS adds, SUB takes away the given value, BACKUP copies, and the result goes to
 * transBlockNo in the same sector. Every failure answers 1.
 */
public class StandInM1CardHandler extends M1CardHandler.Stub {

    private final StandInIccCardReader reader;

    public StandInM1CardHandler(StandInIccCardReader reader) {
        this.reader = reader;
    }

    /** A copy of the card's block, size bytes long (zeros past what the card was given). */
    static byte[] block(StandInIccCardReader.Card card, int blockNo, int size) {
        byte[] b = card.blocks.get(blockNo);
        return Arrays.copyOf(b == null ? new byte[0] : b, size);
    }

    @Override
    public int authenticate(int keyType, int blockNo, byte[] key, byte[] uid) {
        StandInIccCardReader.Card card = reader.getCard();
        if (card == null || key == null || uid == null) {
            return 1;
        }
        synchronized (card) {
            int at = keyType == 0 ? 0 : 10;
            boolean open = new String(uid).equalsIgnoreCase(ByteUtils.toHexString(card.data))
                    && Arrays.equals(key, Arrays.copyOfRange(block(card, blockNo / 4 * 4 + 3, 16), at, at + 6));
            card.openSector = open ? blockNo / 4 : -1;
            return open ? 0 : 1;
        }
    }

    private StandInIccCardReader.Card opened(int blockNo) {
        StandInIccCardReader.Card card = reader.getCard();
        return card != null && blockNo >= 0 && card.openSector == blockNo / 4 ? card : null;
    }

    @Override
    public int readBlock(int blockNo, byte[] data) {
        StandInIccCardReader.Card card = opened(blockNo);
        if (card == null || data == null || data.length < 16) {
            return 1;
        }
        System.arraycopy(block(card, blockNo, 16), 0, data, 0, 16);
        return 0;
    }

    @Override
    public int writeBlock(int blockNo, byte[] data) {
        StandInIccCardReader.Card card = opened(blockNo);
        if (card == null || data == null || data.length != 16) {
            return 1;
        }
        card.blocks.put(blockNo, data.clone());
        return 0;
    }

    @Override
    public int operateBlock(int operateType, int blockNo, byte[] value, int transBlockNo) {
        StandInIccCardReader.Card card = opened(blockNo);
        if (card == null || value == null || value.length < 4 || transBlockNo / 4 != blockNo / 4) {
            return 1;
        }
        ByteBuffer source = ByteBuffer.wrap(block(card, blockNo, 16)).order(ByteOrder.LITTLE_ENDIAN);
        int amount = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt();
        int result = source.getInt(0) + (operateType == 0 ? amount : operateType == 1 ? -amount : 0);
        byte address = source.get(12);
        card.blocks.put(transBlockNo, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(result).putInt(~result)
                .putInt(result).put(new byte[] {address, (byte) ~address, address, (byte) ~address}).array());
        return 0;
    }
}
