package com.dorsaza.upos.uservice;

import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;

/**
 * Stand-in for the terminal's CPU-card channel (a host device) on one reader. It acts on the card
 * placed in that reader: readData gives its answer to reset, transceive sends it a command and
 * fills in the card's answer. The command travels in APDUCmd's fields as the SDK puts it there:
 * p2 = CLA, p1 = INS, cla = P1, ins = P2, dataLength = Lc, data, responseLength = Le; the answer
 * comes back as response, timeout = its length, flag = SW1, mode = SW2. The card answers each
 * command it knows (by CLA INS P1 P2 Lc data, or the same followed by Le) with what it was given,
 * and any other one with 6D00 (instruction not supported). With no card, transceive answers -1.
 */
public class StandInCpuCardHandler extends CPUCardHandler.Stub {

    private final StandInIccCardReader reader;

    public StandInCpuCardHandler(StandInIccCardReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean isCardPresent() {
        return reader.getCard() != null;
    }

    @Override
    public boolean isCardInserted() {
        return reader.getCard() != null;
    }

    @Override
    public void reset() {
    }

    @Override
    public int transceive(APDUCmd cmd) {
        StandInIccCardReader.Card card = reader.getCard();
        if (card == null || cmd == null) {
            return -1;
        }
        int lc = cmd.getDataLength();
        byte[] header = {cmd.getP2(), cmd.getP1(), cmd.getCla(), cmd.getIns()};
        String command = ByteUtils.toHexString(lc <= 0 ? header
                : ByteUtils.concat(header, new byte[] {(byte) lc}, ByteUtils.subBytes(cmd.getData(), 0, lc)));
        byte[] answer = card.answers.get(command);
        if (answer == null) {
            answer = card.answers.get(command + ByteUtils.toHexString(new byte[] {(byte) cmd.getResponseLength()}));
        }
        if (answer == null || answer.length < 2) {
            answer = new byte[] {0x6D, 0x00};
        }
        int length = answer.length - 2;
        byte[] response = new byte[Math.max(256, length)];
        System.arraycopy(answer, 0, response, 0, length);
        cmd.setResponse(response);
        cmd.setTimeout(length);
        cmd.setFlag(answer[length]);
        cmd.setMode(answer[length + 1]);
        return 0;
    }

    @Override
    public boolean readBuffer(byte[] buffer) {
        return false;
    }

    /** The card's answer to reset. */
    @Override
    public boolean readData(byte[] buffer) {
        StandInIccCardReader.Card card = reader.getCard();
        if (card == null || buffer == null || card.data == null) {
            return false;
        }
        System.arraycopy(card.data, 0, buffer, 0, Math.min(buffer.length, card.data.length));
        return true;
    }
}
