package com.dorsaza.upos.uservice;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.uapi.emv.EmvAidPara;
import com.dorsaza.upos.uapi.emv.EmvCapk;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.emv.OnEmvProcessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the terminal's EMV kernel (a host program, not rebuilt). emvProcess reads the card
 * placed in the reader of the channel (channelType 0: the IC slot, 1: the contactless reader) and
 * walks the flow one answer at a time: candidate applications (answered by setIntParam with the
 * index), the card number to confirm (setBooleanFlag), the online request (setOnlineResult), then
 * the end. With no card, or an answer that ends the flow, it ends with -1; the online result ends
 * it with 0 when the host answered "00", else 1. Parameters, AIDs and CA keys given to it are kept
 * and listed back. It keeps the tags set with setDataPair; fetchEmvData answers a tag from the card
 * of the last emvProcess (source 1) or, from the kernel (source 0), the tag set, else the card's.
 */
public class StandInEmvHandler extends EmvHandler.Stub {

    private final StandInIccCardReader iccReader;
    private final StandInIccCardReader rfReader;
    private final List<EmvAidPara> aids = new ArrayList<>();
    private final List<EmvCapk> capks = new ArrayList<>();
    private final Map<String, byte[]> tags = new HashMap<>();
    private StandInIccCardReader.Card read;
    private Bundle termConfig;
    private OnEmvProcessListener listener;
    private StandInIccCardReader.Card card;

    public StandInEmvHandler(StandInIccCardReader iccReader, StandInIccCardReader rfReader) {
        this.iccReader = iccReader;
        this.rfReader = rfReader;
    }

    @Override
    public void emvProcess(Bundle params, OnEmvProcessListener l) throws RemoteException {
        StandInIccCardReader reader = params.getInt("channelType") == 1 ? rfReader : iccReader;
        StandInIccCardReader.Card placed = reader.getCard();
        synchronized (this) {
            listener = l;
            card = placed;
            read = placed;
        }
        if (placed == null || placed.apps == null || placed.apps.isEmpty()) {
            end(-1, null);
            return;
        }
        l.onCandidateApps(new ArrayList<>(placed.apps), true);
    }

    /** The application chosen from the candidates. */
    @Override
    public void setIntParam(int index) throws RemoteException {
        OnEmvProcessListener l = current();
        if (l == null) {
            return;
        }
        if (index < 0 || index >= card.apps.size()) {
            end(-1, null);
        } else {
            l.onPrompt(card.pan);
        }
    }

    /** The card holder's answer to the card number. */
    @Override
    public void setBooleanFlag(boolean confirmed) throws RemoteException {
        OnEmvProcessListener l = current();
        if (l == null) {
            return;
        }
        if (!confirmed) {
            end(-1, null);
            return;
        }
        Bundle request = new Bundle();
        if (card.data != null) {
            request.putByteArray("cardSN", card.data);
        }
        l.onProcessResult(request);
    }

    @Override
    public void setOnlineResult(int code, Bundle extra) throws RemoteException {
        if (current() == null) {
            return;
        }
        boolean approved = code == 0 && extra != null && "00".equals(extra.getString("rejCode"));
        end(approved ? 0 : 1, null);
    }

    private synchronized OnEmvProcessListener current() {
        return listener;
    }

    private void end(int code, Bundle result) throws RemoteException {
        OnEmvProcessListener l;
        synchronized (this) {
            l = listener;
            listener = null;
            card = null;
        }
        if (l != null) {
            l.onEvent(code, result);
        }
    }

    @Override
    public synchronized byte[] fetchEmvData(byte[] tag, int source) {
        String key = ByteUtils.toHexString(tag);
        byte[] value = source == 1 ? null : tags.get(key);
        return value == null && read != null ? read.tags.get(key) : value;
    }

    @Override
    public synchronized List<EmvAidPara> getAidParaList() {
        return new ArrayList<>(aids);
    }

    @Override
    public synchronized List<EmvCapk> getCapkList() {
        return new ArrayList<>(capks);
    }

    @Override
    public void getEcBalance(OnEmvProcessListener l, int channelType) throws RemoteException {
        l.onEvent(-1, null);
    }

    @Override
    public void getEmvCardLog(int channelType, OnEmvProcessListener l) throws RemoteException {
        l.onEvent(-1, null);
    }

    @Override
    public synchronized int getEmvStatus() {
        return listener == null ? 0 : 1;
    }

    @Override
    public String getRfErrorCode() {
        return "";
    }

    @Override
    public synchronized int setAidPara(EmvAidPara para) {
        if (para == null) {
            aids.clear();
        } else {
            aids.add(para);
        }
        return 0;
    }

    @Override
    public synchronized int setAidParaList(List<EmvAidPara> list) {
        aids.clear();
        aids.addAll(list);
        return 0;
    }

    @Override
    public synchronized int setCapk(EmvCapk capk) {
        if (capk == null) {
            capks.clear();
        } else {
            capks.add(capk);
        }
        return 0;
    }

    @Override
    public synchronized int setCapkList(List<EmvCapk> list) {
        capks.clear();
        capks.addAll(list);
        return 0;
    }

    @Override
    public void setOnlineFlag(boolean flag) {
    }

    @Override
    public synchronized int setDataPair(byte[] tag, byte[] value) {
        if (tag == null || tag.length == 0 || value == null) {
            return 1;
        }
        tags.put(ByteUtils.toHexString(tag), value.clone());
        return 0;
    }

    @Override
    public synchronized int setTermConfig(Bundle config) {
        termConfig = config;
        return 0;
    }

    @Override
    public void updateBlackList(String blackList) {
    }
}
