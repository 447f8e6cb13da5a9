package com.dorsaza.upos.uservice;

import com.dorsaza.upos.uapi.card.industry.IndustryCardCmd;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;

import java.util.Arrays;

/**
 * Stand-in for the terminal's memory-card channel (AT24CXX and the like; a host device) on one
 * reader. It acts on the bytes of the card placed in that reader, addressed by P1 P2: READ BINARY
 * (INS B0) gives Le bytes (0 for 256), UPDATE BINARY (INS D6) stores the command's Lc data bytes; both
 * answer 9000, or 6B00 past the card's end. Other instructions answer 6D00. With no card the
 * exchange answers -1 and power-on false.
 */
public class StandInIndustryCardHandler extends IndustryCardHandler.Stub {

    private final StandInIccCardReader reader;

    public StandInIndustryCardHandler(StandInIccCardReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean setPowerOn(byte[] resetData) {
        StandInIccCardReader.Card card = reader.getCard();
        if (card == null || resetData == null || card.data == null) {
            return false;
        }
        System.arraycopy(card.data, 0, resetData, 0, Math.min(resetData.length, card.data.length));
        return true;
    }

    @Override
    public String getCardType() {
        StandInIccCardReader.Card card = reader.getCard();
        return card == null ? "" : card.type;
    }

    @Override
    public int exchangeApdu(IndustryCardCmd cmd) {
        StandInIccCardReader.Card card = reader.getCard();
        if (card == null || cmd == null) {
            return -1;
        }
        int address = (cmd.getP1() & 0xFF) << 8 | (cmd.getP2() & 0xFF);
        byte[] out = new byte[0];
        int sw = 0x9000;
        synchronized (card) {
            if (cmd.getIns() == (byte) 0xB0) {
                int length = cmd.getLe() == 0 ? 256 : cmd.getLe() & 0xFF;
                if (address + length > card.memory.length) {
                    sw = 0x6B00;
                } else {
                    out = Arrays.copyOfRange(card.memory, address, address + length);
                }
            } else if (cmd.getIns() == (byte) 0xD6 && cmd.getDataIn() != null) {
                int length = Math.min(cmd.getLc() & 0xFF, cmd.getDataIn().length);
                if (address + length > card.memory.length) {
                    sw = 0x6B00;
                } else {
                    System.arraycopy(cmd.getDataIn(), 0, card.memory, address, length);
                }
            } else {
                sw = 0x6D00;
            }
        }
        cmd.setDataOut(out);
        cmd.setDataLength(out.length);
        cmd.setSw1((byte) (sw >> 8));
        cmd.setSw2((byte) sw);
        return 0;
    }

    @Override
    public void quit() {
    }
}
