package com.dorsaza.upos.uservice;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the terminal's PIN pad (a host device). It keeps the keys the code loads (plain DES
 * keys, main keys, and work keys sent encrypted under a main key) and computes DES / triple-DES
 * (ECB, data zero-padded to 8 bytes) with them. A call with a key that was never loaded fails (1 or
 * null). A PIN entry waits for the card holder, whom {@link #type} plays: each digit is reported
 * (onInput with the count typed so far), then Enter gives the result. An online entry
 * (startPinEntry, with the PAN's digits) in mode 0 (ISO9564FMT1) answers the ISO 9564 format-0 block
 * (ANSI X9.8: PIN field XOR PAN field) encrypted with the PIN work key under mainKeyIndex; without
 * that key, or in another mode, it ends at once with 1. An offline entry (startOfflinePin) answers
 * the digits in PLAIN mode (1); in PWD mode (0) the pad keeps them for the card's own check and
 * answers no data. isPinPadReady, which the SDK calls to cancel, ends a pending entry.
 */
public class StandInPinPad extends PinPad.Stub {

    private final Map<Integer, byte[]> plainKeys = new HashMap<>();
    private final Map<Integer, byte[]> mainKeys = new HashMap<>();
    private final Map<String, byte[]> workKeys = new HashMap<>();
    private final Bundle config = new Bundle();
    private OnPinPadInputListener entry;
    private byte[] entryPan;
    private int entryKeyIndex;
    private int entryMode;

    static byte[] des(byte[] key, byte[] data, int len, boolean encrypt) {
        if (key == null || data == null) {
            return null;
        }
        try {
            byte[] k = new byte[24];
            for (int i = 0; i < 24; i++) {
                k[i] = key[i % key.length];
            }
            len = Math.min(Math.max(len, 0), data.length);
            byte[] in = new byte[(len + 7) / 8 * 8];
            System.arraycopy(data, 0, in, 0, len);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean validKey(byte[] key) {
        return key != null && (key.length == 8 || key.length == 16 || key.length == 24);
    }

    @Override
    public synchronized int writeKeyData(int keyIndex, byte[] keyData, int keyType) {
        if (!validKey(keyData)) {
            return 1;
        }
        plainKeys.put(keyIndex, keyData.clone());
        return 0;
    }

    @Override
    public synchronized int calculateMac(int keyIndex, byte[] keyData, int keyType, boolean flag) {
        if (!validKey(keyData)) {
            return 1;
        }
        mainKeys.put(keyIndex, keyData.clone());
        return 0;
    }

    @Override
    public synchronized int decryptData(int keyIndex, byte[] keyData, int keyType, int plainKeyIndex, boolean flag) {
        byte[] key = des(plainKeys.get(plainKeyIndex), keyData, keyData == null ? 0 : keyData.length, false);
        if (!validKey(key)) {
            return 1;
        }
        mainKeys.put(keyIndex, key);
        return 0;
    }

    @Override
    public synchronized int encryptWithKey(int mainKeyIndex, int keyType, byte[] keyData, int keyLength) {
        byte[] key = des(mainKeys.get(mainKeyIndex), keyData, keyLength, false);
        if (!validKey(key)) {
            return 1;
        }
        workKeys.put(mainKeyIndex + "/" + keyType, key);
        return 0;
    }

    @Override
    public synchronized byte[] getKeyData(int mainKeyIndex, int keyType) {
        byte[] check = des(workKeys.get(mainKeyIndex + "/" + keyType), new byte[8], 8, true);
        return check == null ? null : java.util.Arrays.copyOf(check, 4);
    }

    @Override
    public synchronized byte[] computeMac(int keyIndex, byte[] input, int inputLen, int encryptType, int direction) {
        return des(plainKeys.get(keyIndex), input, inputLen, direction == 0);
    }

    @Override
    public synchronized byte[] calculateCryptogram(int keyIndex, byte[] input, int inputLen, int encryptType, int direction) {
        return des(mainKeys.get(keyIndex), input, inputLen, direction == 0);
    }

    @Override
    public synchronized int exchangeData(int mainKeyIndex, int keyType, byte[] input, int inputLen, int encryptType, byte[] output) {
        byte[] out = des(workKeys.get(mainKeyIndex + "/" + keyType), input, inputLen, true);
        if (out == null || output == null) {
            return 1;
        }
        System.arraycopy(out, 0, output, 0, Math.min(out.length, output.length));
        return 0;
    }

    /**
     * A MAC by XOR of the 8-byte blocks, then one encryption with the MAC work key (type 1).
     */
    @Override
    public synchronized byte[] decryptWithKey(int mainKeyIndex, int macMode, int encryptType, byte[] input) {
        if (input == null) {
            return null;
        }
        byte[] block = new byte[8];
        for (int i = 0; i < input.length; i++) {
            block[i % 8] ^= input[i];
        }
        return des(workKeys.get(mainKeyIndex + "/1"), block, 8, true);
    }

    @Override
    public byte[] transformBlock(byte[] data, int keyIndex) {
        return data == null ? null : android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    @Override
    public synchronized int verifyPlainPin(byte[] masterKey) {
        return calculateMac(0, masterKey, 0, false);
    }

    @Override
    public synchronized boolean format() {
        plainKeys.clear();
        mainKeys.clear();
        workKeys.clear();
        return true;
    }

    @Override
    public Bundle getCapabilities() {
        return new Bundle();
    }

    @Override
    public Bundle getDeviceInfo() {
        return new Bundle();
    }

    @Override
    public synchronized Bundle getPinPadConfig() {
        return new Bundle(config);
    }

    @Override
    public synchronized int getKeyCount() {
        return plainKeys.size() + mainKeys.size() + workKeys.size();
    }

    @Override
    public synchronized int getKeyLength(int keyIndex, int keyType) {
        byte[] key = mainKeys.get(keyIndex);
        return key == null ? -1 : key.length;
    }

    @Override
    public int getKeyStatus(int pinPadType) {
        return 0;
    }

    @Override
    public byte[] getRandomNumber() {
        byte[] r = new byte[8];
        new SecureRandom().nextBytes(r);
        return r;
    }

    @Override
    public synchronized boolean isInputActive() {
        return entry != null;
    }

    @Override
    public boolean isKeyLoaded(int ksnType) {
        return false;
    }

    @Override
    public synchronized boolean isKeyValid(int keyIndex) {
        return plainKeys.containsKey(keyIndex) || mainKeys.containsKey(keyIndex);
    }

    /** Ends a pending PIN entry (the SDK's cancel). */
    @Override
    public synchronized boolean isPinPadReady() {
        entry = null;
        return true;
    }

    @Override
    public void loadKey(String text, int mode) {
    }

    @Override
    public String queryKeyInfo(int type, String data, String key) {
        return null;
    }

    @Override
    public String getKeyDigest(int type, String data, String key) {
        return null;
    }

    @Override
    public void selectKey(int setting) {
    }

    @Override
    public synchronized int setConfig(Bundle params) {
        if (params != null) {
            config.putAll(params);
        }
        return 0;
    }

    @Override
    public void setPinLengths(int[] lengths) {
    }

    @Override
    public void setTimeout(int timeout) {
    }

    @Override
    public synchronized void startOfflinePin(OnPinPadInputListener listener, int inputMode) {
        entry = listener;
        entryPan = null;
        entryMode = inputMode;
    }

    /** pan: the card number's digits, as the SDK passes them. */
    @Override
    public void startPinEntry(byte[] pan, int mainKeyIndex, int algMode, OnPinPadInputListener listener) throws RemoteException {
        synchronized (this) {
            if (algMode == 0 && pan != null && workKeys.containsKey(mainKeyIndex + "/0")) {
                entry = listener;
                entryPan = pan;
                entryKeyIndex = mainKeyIndex;
                return;
            }
        }
        listener.onResult(1, null);
    }

    /** The card holder types these digits and presses Enter; false when no entry is pending. */
    public boolean type(String digits) throws RemoteException {
        OnPinPadInputListener listener;
        byte[] result = null;
        synchronized (this) {
            listener = entry;
            entry = null;
            if (listener == null) {
                return false;
            }
            if (entryPan != null) {
                String pan = "000000000000" + new String(entryPan);
                String pinField = String.format("0%X%s", digits.length(), digits) + "FFFFFFFFFFFFFF";
                byte[] block = ByteUtils.hexToBytes(pinField.substring(0, 16));
                byte[] panField = ByteUtils.hexToBytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
                for (int i = 0; i < 8; i++) {
                    block[i] ^= panField[i];
                }
                result = des(workKeys.get(entryKeyIndex + "/0"), block, 8, true);
            } else if (entryMode == 1) {
                result = digits.getBytes();
            }
        }
        for (int i = 1; i <= digits.length(); i++) {
            listener.onInput((byte) i);
        }
        listener.onResult(0, result);
        return true;
    }
}
