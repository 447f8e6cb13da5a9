/*
 * Turns an EmvCardLogEntity into a JSON object and works one way only, writing without reading.
 * Each value is written under its own key next to a boolean presence key, and the raw record is
 * added as Base64 text under "tlv".
 */
package com.dorsaza.upos.sdk.plugin.emv.ums;

import android.util.Base64;

import com.dorsaza.upos.sdk.emv.EmvCardLogEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EmvCardLogJson {
    public static JSONObject toCardLogJson(EmvCardLogEntity logEntity) {
        JSONObject jsonLog = new JSONObject();

        try {
            // Each boolean is-key is written just before the value key it belongs to; the JSON key
            // names do not follow the getter names, so an edit must keep each key paired with its
            // own getter.
            jsonLog.put("isAmtExist", logEntity.isHasPan());
            jsonLog.put("amt", logEntity.getPan());
            jsonLog.put("isOtherAmtExist", logEntity.isHasExpiry());
            jsonLog.put("otherAmt", logEntity.getExpiry());
            jsonLog.put("isDateExist", logEntity.isHasName());
            jsonLog.put("transDate", logEntity.getCardholderName());
            jsonLog.put("isTimeExist", logEntity.isHasTrack2());
            jsonLog.put("transTime", logEntity.getTrack2());
            jsonLog.put("isCntCodeExist", logEntity.isHasAid());
            jsonLog.put("cntCode", logEntity.getAid());
            jsonLog.put("isCurExist", logEntity.isHasAppLabel());
            jsonLog.put("curCode", logEntity.getAppLabel());
            jsonLog.put("isAtcExist", logEntity.isHasIssuerCountry());
            jsonLog.put("atc", logEntity.getIssuerCountry());
            jsonLog.put("is9Cexist", logEntity.isHasTrack1());
            jsonLog.put("serveType", logEntity.getTrack1());
            jsonLog.put("isMerNameExist", logEntity.isHasCvm());
            jsonLog.put("merName", logEntity.getCvmResult());

            byte[] value = logEntity.getRawData();
            // The raw bytes are encoded with Base64.DEFAULT, so the string may contain line breaks
            // and a trailing newline.
            String raw = Base64.encodeToString(value, Base64.DEFAULT);
            jsonLog.put("tlv", raw);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonLog;
    }
}
