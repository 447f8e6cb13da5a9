/*
 * Converts a CA public key between an EmvCapkEntity and a JSON object that holds Base64 strings
 * for its byte arrays and integers for its index, algorithm indicators and lengths. parseCapk
 * reads each key independently and toCapkJson writes the same keys back, so the two form a round
 * trip.
 */
package com.dorsaza.upos.sdk.plugin.emv.ums;

import android.util.Base64;

import com.dorsaza.upos.sdk.emv.EmvCapkEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EmvCapkJson {
    /**
     * A missing or non-string byte-array key explicitly sets that field to null, while a missing
     * numeric key just skips its setter; JSONException never leaves the method, though invalid
     * Base64 text still throws IllegalArgumentException from Base64.decode.
     */
    public static EmvCapkEntity parseCapk(JSONObject capk) {
        EmvCapkEntity capkEntity = new EmvCapkEntity();

        try {
            byte[] rid = Base64
                    .decode(capk.getString("rid"), Base64.DEFAULT);
            capkEntity.setRid(rid);
        } catch (JSONException e) {
            capkEntity.setRid(null);
        }

        try {
            // Index and algorithm indicators keep only the low 8 bits through the byte cast, e.g.
            // 257 becomes 1.
            capkEntity.setKeyIndex((byte) capk.getInt("capkIndex"));
        } catch (JSONException e) {

        }

        try {
            capkEntity.setHashAlgorithm((byte) capk
                    .getInt("caHashAlgoIndicator"));
        } catch (JSONException e) {

        }

        try {
            capkEntity.setPublicKeyAlgorithm((byte) capk
                    .getInt("caPkAlgoIndicator"));
        } catch (JSONException e) {

        }

        try {
            // The declared modulus length is stored as given and is not compared with the size of
            // the decoded modulus array; the same holds for the exponent length.
            capkEntity.setModulusLength(capk.getInt("lengthOfCapkModulus"));
        } catch (JSONException e) {

        }

        try {
            byte[] moudule = Base64.decode(capk.getString("capkModulus"),
                    Base64.DEFAULT);
            capkEntity.setModulus(moudule);
        } catch (JSONException e) {
            capkEntity.setModulus(null);
        }

        try {
            capkEntity.setExponentLength(capk.getInt("lengthOfCapkExponent"));
        } catch (JSONException e) {

        }

        try {
            byte[] exponent = Base64.decode(capk.getString("capkExponent"),
                    Base64.DEFAULT);
            capkEntity.setExponent(exponent);
        } catch (JSONException e) {
            capkEntity.setExponent(null);
        }

        try {
            byte[] checksum = Base64.decode(capk.getString("checksumHash"),
                    Base64.DEFAULT);
            capkEntity.setChecksum(checksum);
        } catch (JSONException e) {
            capkEntity.setChecksum(null);
        }

        try {
            byte[] expireDate = Base64.decode(capk.getString("capkExpDate"),
                    Base64.DEFAULT);
            capkEntity.setExpiryDate(expireDate);
        } catch (JSONException e) {
            capkEntity.setExpiryDate(null);
        }
        return capkEntity;
    }

    public static JSONObject toCapkJson(EmvCapkEntity capkEntity) {
        JSONObject jsonCapk = new JSONObject();

        try {
            byte[] value = capkEntity.getRid();
            if (null != value)
                jsonCapk.put("rid", Base64.encodeToString(value, Base64.DEFAULT));

            // The 0xFF mask writes bytes as 0..255, so an index byte of -8 goes out as 248 and
            // reads back as -8 through the cast in parseCapk.
            jsonCapk.put("capkIndex", capkEntity.getKeyIndex() & 0xFF);
            jsonCapk.put("caHashAlgoIndicator", capkEntity.getHashAlgorithm() & 0xFF);
            jsonCapk.put("caPkAlgoIndicator", capkEntity.getPublicKeyAlgorithm() & 0xFF);
            // Lengths are ints and are written unmasked.
            jsonCapk.put("lengthOfCapkModulus", capkEntity.getModulusLength());

            value = capkEntity.getModulus();
            if (null != value)
                jsonCapk.put("capkModulus", Base64.encodeToString(value, Base64.DEFAULT));

            jsonCapk.put("lengthOfCapkExponent", capkEntity.getExponentLength());

            value = capkEntity.getExponent();
            if (null != value)
                jsonCapk.put("capkExponent", Base64.encodeToString(value, Base64.DEFAULT));

            value = capkEntity.getChecksum();
            if (null != value)
                jsonCapk.put("checksumHash", Base64.encodeToString(value, Base64.DEFAULT));

            value = capkEntity.getExpiryDate();
            if (null != value)
                jsonCapk.put("capkExpDate", Base64.encodeToString(value, Base64.DEFAULT));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonCapk;
    }
}
