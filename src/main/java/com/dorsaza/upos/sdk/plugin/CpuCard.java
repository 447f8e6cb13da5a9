/*
 * Powers up a card slot and relays APDUs between a script bridge and that card. powerOn resolves
 * the slot name through CardNameMapper into either a card-slot type or a PSAM slot number and
 * initialises the matching manager. communicate then chooses PsamCardManager or CpuCardManager
 * from psamSlot, and close quits that same manager and clears both slot fields. powerOn therefore
 * has to run before communicate, and the slots it stores decide the routing until close.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;

import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.card.cpu.CpuCardManager;
import com.dorsaza.upos.sdk.card.psam.PsamCardManager;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpuCard extends BaseCard {
    public CpuCardManager cpuCardManager;
    public PsamCardManager psamCardManager;
    public CardSlotTypeEnum cardSlot;
    public PsamSlotNoEnum psamSlot;
    /**
     * Overwritten in powerOn from CardNameMapper.getCurrentSlotNo(); when it is 0, powerOn creates
     * a CpuCardManager but initialises nothing and reports success.
     */
    public int powerupFlag = 1;
    @Override
    public int powerOn(String slot, byte[] atr) {
        // A null ATR buffer is replaced with a 512-byte array, so init always receives a buffer.
        if (atr == null)
            atr = new byte[512];
        cardSlot = CardNameMapper.toSlotType(slot);
        psamSlot = CardNameMapper.toPsamSlotNo(slot);
        powerupFlag = CardNameMapper.getCurrentSlotNo();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("init powerupFlag:").append(powerupFlag);
        // Code 2 when the slot name maps to neither a card-slot type nor a PSAM slot.
        if (cardSlot == null && psamSlot == null) {
            return 2;
        }
        cpuCardManager = new CpuCardManager();
        if (powerupFlag == 0) {
            return  0;
        } else {
            // A card-slot type takes precedence; the PSAM path runs only when cardSlot is null and
            // psamSlot is PSAM1 to PSAM3, and any other case returns 0 without init. init's
            // boolean becomes 0 or 1, and exceptions become 4 or 5.
            if (this.cardSlot != null) {
                try {
                    boolean res = cpuCardManager.init(atr, cardSlot);
                    return res ? 0 : 1;
                } catch (SdkException e) {
                    return 4;
                } catch (CallServiceException e) {
                    return 5;
                }
            } else if (psamSlot == PsamSlotNoEnum.PSAM1
                    || psamSlot == PsamSlotNoEnum.PSAM2 || psamSlot == PsamSlotNoEnum.PSAM3) {
                psamCardManager = new PsamCardManager();
                try {
                    boolean res = psamCardManager.init(this.psamSlot, atr);
                    return res ? 0 : 1;
                } catch (SdkException e) {
                    return 4;
                } catch (CallServiceException e) {
                    return 5;
                }
            }
            else
                return 0;
        }
    }

    /**
     * Expects [callbackId, base64 command]; replies [error or null, base64 of response data
     * followed by SW1 and SW2].
     */
    public final HermesPluginResult communicate(JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();
        String callbackId = null;
        String needExchange = null;

        try {
            callbackId = args.getString(0);
            needExchange = args.getString(1);
        } catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        cbContext.setCallbackId(callbackId);

        // Flag 0 is Base64.DEFAULT.
        byte[] inBuffer = Base64.decode(needExchange, 0);
        Apdu apduCmd = new Apdu();
        int len = inBuffer.length;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("apdu size is ").append(len);
        int error = 0;
        // header is 4 bytes, followed by either Le alone or Lc, data and an optional Le
        if(len >= 4){
            apduCmd.setLe(inBuffer[0]);
            stringBuilder.append("apdu cla is ").append(inBuffer[0] & 0xFF);
            apduCmd.setLc(inBuffer[1]);
            stringBuilder.append("apdu ins is ").append(inBuffer[1] & 0xFF);
            apduCmd.setCla(inBuffer[2]);
            stringBuilder.append("apdu p1 is ").append(inBuffer[2] & 0xFF);
            apduCmd.setIns(inBuffer[3]);
            stringBuilder.append("apdu p2 is ").append(inBuffer[3] & 0xFF);
            // Length cases: exactly 4 bytes uses only the first four; 5 bytes adds one trailing
            // byte; more than 5 treats the byte at offset 4 as a length lc.
            if (len == 5) {
                apduCmd.setP2(inBuffer[4] & 0xFF);
            } else if (len > 5) {
                int lc = inBuffer[4] & 0xFF;
                apduCmd.setP1(lc);
                stringBuilder.append("apdu lc is ").append(lc & 0xFF);
                byte[] dataIn = new byte[lc];
                // Example: lc 7 needs a total of 12 (5+7, data only) or 13 (6+7, data plus the
                // byte at offset 12); a total of 11 or 14 sets error.
                if (len == 5 + lc) {
                    System.arraycopy(inBuffer, 5, dataIn, 0, lc);
                    apduCmd.setDataIn(dataIn);
                } else if (len == 6 + lc) {
                    System.arraycopy(inBuffer, 5, dataIn, 0, lc);
                    apduCmd.setDataIn(dataIn);
                    apduCmd.setP2(inBuffer[lc + 5] & 0xFF);
                } else {
                    error = 1;
                }
            }
        } else {
            error = 1;
        }
        JSONArray callbackArray = new JSONArray();
        // A malformed length gives code 2 on both the result and the callback, and no exchange is
        // attempted.
        if (error == 1) {
            result.setInnerCode(2);
            result.setMessage("illegal length");
            sendErrorWithCallbackId(cbContext, callbackId, 2, "illegal length");
            return result;
        }
        int ret = 1;
        try {
            // The same PSAM test used in powerOn, so commands follow the manager that powerOn
            // initialised; every other case goes to cpuCardManager.
            if (this.psamSlot == PsamSlotNoEnum.PSAM1
                    || this.psamSlot == PsamSlotNoEnum.PSAM2 || this.psamSlot == PsamSlotNoEnum.PSAM3) {
                ret = psamCardManager.exchange(apduCmd);
            } else {
                ret = cpuCardManager.exchangeApdu(apduCmd);
            }
        } catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
            sendErrorWithCallbackId(cbContext, callbackId, 4, "Sdk Exception");
            return result;
        } catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
            sendErrorWithCallbackId(cbContext, callbackId, 5, "Call Service Exception");
            return result;
        }
        // A non-zero ret aborts only when a status byte is 0; otherwise the response is still sent
        // with {"innerCode": ret} in the error slot. For example, ret 1 with SW1 0x6A and SW2 0x82
        // sends the data, 6A and 82.
        if (ret != 0 && (apduCmd.getSw1() == 0 || apduCmd.getSw2() == 0)) {
            result.setInnerCode(1);
            result.setMessage("communicate failed");
            sendErrorWithCallbackId(cbContext, callbackId, 1, "communicate failed");
            return result;
        }
        int recvLen = apduCmd.getDataLength();
        byte[] recvData = apduCmd.getDataOut();
        stringBuilder = new StringBuilder();
        stringBuilder.append("receive len is ").append(recvLen);
        for (int m = 0; m < recvLen; m++) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("dataOut[").append(m).append("]=").append(recvData[m]);
        }
        byte sw1 = apduCmd.getSw1();
        stringBuilder = new StringBuilder();
        stringBuilder.append("sw1=").append(sw1);
        byte sw2 = apduCmd.getSw2();
        stringBuilder = new StringBuilder();
        stringBuilder.append("sw2=").append(sw2);

        // reply is the response data followed by SW1 and SW2
        byte[] outBuffer = new byte[recvLen + 2];
        // With recvLen 0 the reply is just the two status bytes; with recvLen 2 it is 4 bytes,
        // data at offsets 0 and 1 and the status bytes at 2 and 3.
        if (recvLen > 0)
            System.arraycopy(recvData, 0, outBuffer, 0, recvLen);
        outBuffer[recvLen] = sw1;
        outBuffer[recvLen + 1] = sw2;

        String base64Reply = Base64.encodeToString(outBuffer, 0);
        JSONObject errorJson = null;
        if (ret != 0) {
            try {
                errorJson = new JSONObject();
                errorJson.put("innerCode", ret);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        callbackArray.put(errorJson);
        callbackArray.put(base64Reply);
        cbContext.sendCallback(callbackArray);
        return result;
    }

    /**
     * Only "communicate" is handled; any other action gives code 8.
     */
    @Override
    public HermesPluginResult execute(String action, JSONArray args,
            HermesCallbackContext cbContext) {
        HermesPluginResult result;
        if (action.equals("communicate")) {
            result = communicate(args, cbContext);
        } else {
            result = new HermesPluginResult();
            result.setInnerCode(8);
            result.setMessage("Command not support");
        }
        return result;
    }

    /**
     * Quits whichever manager the PSAM test selects and then clears both slot fields. If quit
     * throws, the method returns 4 or 5 and the slot fields keep their values.
     */
    @Override
    public int close() {
        try {
            if (psamSlot == PsamSlotNoEnum.PSAM1
                    || psamSlot == PsamSlotNoEnum.PSAM2 || psamSlot == PsamSlotNoEnum.PSAM3) {
                if (psamCardManager != null) {
                    psamCardManager.quit();
                    psamCardManager = null;
                }
            } else {
                if (cpuCardManager != null) {
                    cpuCardManager.quit();
                    cpuCardManager = null;
                }
            }
            psamSlot = null;
            cardSlot = null;
            return 0;
        } catch (SdkException e) {
            return 4;
        } catch (CallServiceException e) {
            return 5;
        }
    }
}
