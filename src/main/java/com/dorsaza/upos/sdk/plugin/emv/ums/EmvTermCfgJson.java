/*
 * Reads terminal configuration from a JSON object into an EmvTermCfgEntity and only parses, with
 * no way here to write the entity back. Most keys are booleans passed straight to setters, a few
 * are Base64 byte arrays and two are integers cast to bytes. The JSON key names do not match the
 * setter names, so each pairing is fixed only by the try block it sits in.
 */
package com.dorsaza.upos.sdk.plugin.emv.ums;

import android.util.Base64;

import com.dorsaza.upos.sdk.emv.EmvTermCfgEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EmvTermCfgJson {
    /**
     * Each key sits in its own try block: a missing key or one of the wrong type throws
     * JSONException, which is caught so only that setter is skipped and the entity keeps its
     * default. An empty object therefore yields an entity of defaults, while invalid Base64 text
     * is not caught and escapes as IllegalArgumentException.
     */
    public static EmvTermCfgEntity parseTermCfg(JSONObject termcfg) {
        EmvTermCfgEntity cfgEntity = new EmvTermCfgEntity();

        try {
            // Byte-array fields are stored exactly as decoded; their lengths are not checked here.
            cfgEntity.setTerminalCapabilities(Base64.decode(
                    termcfg.getString("termCap"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setAdditionalCapabilities(Base64.decode(
                    termcfg.getString("additionalTermCap"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setIfdSerial(Base64.decode(
                    termcfg.getString("ifdSerialNum"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setCountryCode(Base64.decode(
                    termcfg.getString("countryCode"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setTlvTermData(Base64.decode(
                    termcfg.getString("termId"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            // The int is cut to its low 8 bits, e.g. 34 stays 34 and 290 becomes 34.
            cfgEntity.setTerminalType((byte) termcfg.getInt("termType"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setCurrencyCode(Base64.decode(
                    termcfg.getString("curCode"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            // getBoolean accepts a JSON boolean or the strings "true" and "false" in any letter
            // case; a number such as 1 is rejected with JSONException and leaves the default.
            cfgEntity.setPse(termcfg.getBoolean("pse"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setEcEnabled(termcfg.getBoolean("cardHolderConfirm"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setPreferredOrder(termcfg.getBoolean("preferedOrder"));
        } catch (JSONException e) {

        }

        try {
            // Two setters have similar names: "partialAid" feeds setPartialAidSupported, while
            // setPartialAid further down is fed from "advices", so keep them apart when editing.
            cfgEntity.setPartialAidSupported(termcfg.getBoolean("partialAid"));

        } catch (JSONException e) {

        }

        try {
            cfgEntity.setMultiLanguage(termcfg.getBoolean("mulLanguage"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setTacEnabled(termcfg.getBoolean("commonCharset"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity
                    .setNetworkAllowed(termcfg.getBoolean("ipKcvValidtionCheck"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity
                    .setDdaSupported(termcfg.getBoolean("containDefaultDdol"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setCdaOnFail(termcfg.getBoolean("capkFailOperAction"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setCapkChecksum(termcfg.getBoolean("capkChecksum"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setSeqReserved(termcfg.getBoolean("bypassPin"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity
                    .setRandomSelect(termcfg.getBoolean("getDataForPinCounter"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setTornTxn(termcfg.getBoolean("amountBeforeCvm"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setUnused(termcfg.getBoolean("limitFloorCheck"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setRandomTransSelection(termcfg.getBoolean("randomTransSel"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setForceAcceptance(termcfg.getBoolean("velocityCheck"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setMsrSupported(termcfg.getBoolean("transLog"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setCvmSupportedFlag(termcfg.getBoolean("exceptionFile"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setIssuerCheck(termcfg.getBoolean("trmBaseOnAip"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setPinBypass(termcfg.getBoolean("terminalActionCode"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setCdaSupported(termcfg
                    .getBoolean("defActCodesAfter1stGenAc"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setForceOnline(termcfg.getBoolean("forceOnline"));
        } catch (JSONException e) {

        }

        try {
            cfgEntity.setOfflineAllowed(termcfg.getBoolean("forceAccept"));

        } catch (JSONException e) {

        }

        try {
            cfgEntity.setPartialAid(termcfg.getBoolean("advices"));

        } catch (JSONException e) {

        }

        try {
            cfgEntity.setFallbackAllowed(termcfg.getBoolean("iisVoiceReferal"));

        } catch (JSONException e) {

        }

        try {
            cfgEntity.setQpsEnabled(termcfg.getBoolean("cardVoiceReferal"));

        } catch (JSONException e) {

        }

        try {
            cfgEntity.setCvmRequired(termcfg
                    .getBoolean("batchDataCapture"));

        } catch (JSONException e) {

        }

        try {
            cfgEntity.setCvmSupported((termcfg.getBoolean("defaultTdol")));

        } catch (JSONException e) {

        }

        try {
            // Unlike the flags around it, this key is read as an int and narrowed to a byte, so a
            // boolean value here throws JSONException and is skipped.
            cfgEntity
                    .setTransType((byte) termcfg.getInt("entryModeUsingMagStripe"));

        } catch (JSONException e) {

        }

        try {
            cfgEntity.setCtlsEnabled(termcfg.getBoolean("accountSelect"));

        } catch (JSONException e) {

        }

        // Returns a new entity on every call, even when no key was recognised.
        return cfgEntity;
    }
}
