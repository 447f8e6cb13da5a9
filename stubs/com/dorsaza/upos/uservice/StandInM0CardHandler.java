package com.dorsaza.upos.uservice;

import com.dorsaza.upos.uapi.card.mifareultralight.M0CardHandler;

/**
 * Stand-in for the terminal's Mifare Ultralight (M0) channel on one reader (a host device). It
 * acts on the card placed in that reader, whose blocks are 4-byte pages with no keys: readBlock
 * gives the 16 bytes of four pages from blockNo, writeBlock stores the first 4 bytes in one page.
 * Pages the card was not given hold zeros. The card has no value blocks, so operateBlock answers
 * 1, as does every failure.
 */
public class StandInM0CardHandler extends M0CardHandler.Stub {

    private final StandInIccCardReader reader;

    public StandInM0CardHandler(StandInIccCardReader reader) {
        this.reader = reader;
    }

    @Override
    public int readBlock(int blockNo, byte[] data) {
        StandInIccCardReader.Card card = reader.getCard();
        if (card == null || data == null || data.length < 16 || blockNo < 0) {
            return 1;
        }
        for (int i = 0; i < 4; i++) {
            System.arraycopy(StandInM1CardHandler.block(card, blockNo + i, 4), 0, data, 4 * i, 4);
        }
        return 0;
    }

    @Override
    public int writeBlock(int blockNo, byte[] data) {
        StandInIccCardReader.Card card = reader.getCard();
        if (card == null || data == null || data.length < 4 || blockNo < 0) {
            return 1;
        }
        card.blocks.put(blockNo, java.util.Arrays.copyOf(data, 4));
        return 0;
    }

    @Override
    public int operateBlock(int operateType, int blockNo, byte[] value, int transBlockNo) {
        return 1;
    }
}
