package com.dorsaza.upos.uservice;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for one of the terminal's chip readers (a host device): the IC slot or the contactless
 * field. A card placed with {@link #place} is reported to the pending search, or to the next one,
 * when its type is among the types searched for; it stays until {@link #remove} (power-off keeps
 * it in the slot). The card also carries what the EMV kernel stand-in reads from it: its account
 * number and application labels.
 */
public class StandInIccCardReader extends IccCardReader.Stub {

    /** A card in the reader: its type name (CPUCARD, M1CARD, …), answer to reset or serial, PAN, applications. */
    public static class Card {
        public final String type;
        public final byte[] data;
        public final String pan;
        public final List<String> apps;
        /** CPU card: its answer (data, SW1, SW2) to each command it knows, by the command's hex (CLA INS P1 P2 Lc data). */
        public final Map<String, byte[]> answers = new HashMap<>();
        /** M1 / M0 card: its blocks by number; an M1 sector's last block holds key A, the access bits and key B. */
        public final Map<Integer, byte[]> blocks = new HashMap<>();
        /** Memory card (AT24CXX, …): its bytes. */
        public byte[] memory = new byte[0];
        /** The EMV tags the card gives, by hex tag. */
        public final Map<String, byte[]> tags = new HashMap<>();
        /** The M1 sector that the last good authentication opened, -1 for none. */
        int openSector = -1;

        public Card(String type, byte[] data, String pan, List<String> apps) {
            this.type = type;
            this.data = data;
            this.pan = pan;
            this.apps = apps;
        }
    }

    private OnSearchIccCardListener pending;
    private String[] pendingTypes;
    private Card card;

    public void place(Card placed) throws RemoteException {
        synchronized (this) {
            card = placed;
        }
        deliver();
    }

    public synchronized void remove() {
        card = null;
    }

    public synchronized Card getCard() {
        return card;
    }

    private void deliver() throws RemoteException {
        OnSearchIccCardListener listener;
        Bundle bundle = new Bundle();
        synchronized (this) {
            if (pending == null || card == null
                    || (pendingTypes.length > 0 && !Arrays.asList(pendingTypes).contains(card.type))) {
                return;
            }
            listener = pending;
            pending = null;
            bundle.putString("CardType", card.type);
            bundle.putByteArray("CardOther", card.data);
            if ("M1CARD".equals(card.type)) {
                bundle.putByteArray("m1_sn", card.data);
            }
        }
        listener.onSearchResult(0, bundle);
    }

    @Override
    public void searchCard(OnSearchIccCardListener listener, int timeout, String[] cardTypes) throws RemoteException {
        synchronized (this) {
            pending = listener;
            pendingTypes = cardTypes == null ? new String[0] : cardTypes;
        }
        deliver();
    }

    /** Takes the slot's configuration (voltage, speed, …); a card need not be in the reader. */
    @Override
    public boolean checkCardWithParams(Bundle params) {
        return params != null;
    }

    /** Ends a pending search; the card stays in the reader. */
    @Override
    public synchronized void powerOff() {
        pending = null;
    }

    @Override
    public synchronized boolean isCardInserted() {
        return card != null;
    }
}
