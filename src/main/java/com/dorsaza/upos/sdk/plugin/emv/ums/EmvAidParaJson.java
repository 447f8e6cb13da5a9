/*
 * Converts EMV application (AID) parameters between an EmvAidParaEntity and a JSON object whose
 * keys differ from the entity's property names. parseAidPara and toAidParaJson use the same
 * key-to-property pairing in both directions, so an entity written out and read back gets the same
 * values, with three entity fields rebuilt from array lengths instead of stored. Byte arrays
 * travel as Base64 strings and single-byte fields as integers. A change to any key or pairing has
 * to be made in both methods together or the round trip breaks.
 */
package com.dorsaza.upos.sdk.plugin.emv.ums;

import android.util.Base64;

import com.dorsaza.upos.sdk.emv.EmvAidParaEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EmvAidParaJson {
    /**
     * Reads each key in its own try block, so a missing key or a value of the wrong type skips
     * only that one setter and leaves the entity's default in place; an empty object still yields
     * a new entity. Only JSONException is caught, so text that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException out of the method.
     */
    public static EmvAidParaEntity parseAidPara(JSONObject para) {
        EmvAidParaEntity paraEntity = new EmvAidParaEntity();
        try {
            byte[] aid = Base64.decode(para.getString("aid"), Base64.DEFAULT);
            paraEntity.setAid(aid);
            // The floor limit is not read from JSON but set to the aid's byte count, e.g. a 7-byte
            // aid gives 7; toAidParaJson writes no key for it.
            paraEntity.setFloorLimit(aid.length);
        } catch (JSONException e) {

        }

        try {
            // The int is narrowed by a byte cast that keeps only the low 8 bits: 5 stays 5, 255
            // becomes -1 and 300 becomes 44; the same applies to every getInt below that feeds a
            // byte setter.
            paraEntity.setSelectionMode((byte) para.getInt("appSelIndicator"));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setCvmFlag((byte) para.getInt("terminalPriority"));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setVersionFlag((byte) para.getInt("maxTargetDomestic"));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setEcFlag((byte) para
                    .getInt("targetPercentageDomestic"));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setDefaultTdol(Base64.decode(
                    para.getString("tflDomestic"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setDdol(Base64.decode(
                    para.getString("thresholdValueDomestic"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setTacFlag((byte) para
                    .getInt("maxTargetPercentageInt"));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setContactlessFlag((byte) para
                    .getInt("targetPercentageInt"));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setTargetPercentage(Base64.decode(
                    para.getString("tflInternational"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setMaxTargetPercentage(Base64.decode(
                    para.getString("thresholdValueInt"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setEcFloorLimit(Base64.decode(
                    para.getString("termAppVer"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setAppVersion(Base64.decode(
                    para.getString("merCateCode"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setTacOnlineFlag((byte) para
                    .getInt("transCateCode"));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setCurrencyCode(Base64.decode(
                    para.getString("trnCurrencyCode"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setCountryCode(Base64.decode(
                    para.getString("termCountryCode"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setTacDenial(Base64.decode(
                    para.getString("tacDefault"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setTacOnline(Base64.decode(
                    para.getString("tacDenial"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setTacDefault(Base64.decode(
                    para.getString("tacOnline"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        // The "ddol" bytes go to the merchant id, and the cda flag is derived as their length cast
        // to byte: 3 bytes give 3, while 300 bytes would wrap to 44. Only the array is written
        // back by toAidParaJson.
        try {
            byte[] ddol = Base64.decode(para.getString("ddol"),
                    Base64.DEFAULT);
            paraEntity.setMerchantId(ddol);
            paraEntity.setCdaFlag((byte) ddol.length);
        } catch (JSONException e) {

        }

        // Same pattern as the aid: the "tdol" bytes become the log format and their int length
        // becomes the threshold value, e.g. 10 bytes give 10, with no wrap since no byte cast is
        // applied.
        try {
            byte[] trsLog = Base64.decode(para.getString("tdol"),
                    Base64.DEFAULT);
            paraEntity.setTransactionLogFormat(trsLog);
            paraEntity.setThresholdValue(trsLog.length);
        } catch (JSONException e) {

        }

        try {
            paraEntity.setTtqFlag((byte) para
                    .getInt("trnCurrencyExp"));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setTerminalCountry(Base64.decode(para.getString("ecTfl"),
                    Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setAsiFlag((byte) para.getInt("termType"));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setTerminalCapabilities(Base64.decode(
                    para.getString("termCap"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setAdditionalCapabilities(Base64.decode(
                    para.getString("addTermCap"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setTransactionAmount(Base64.decode(
                    para.getString("rfOfflineLimit"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setAmountOther(Base64.decode(
                    para.getString("rfTransLimit"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setTerminalCountryCode(Base64.decode(
                    para.getString("rfCvmLimit"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        try {
            paraEntity.setEcTransactionLimit(Base64.decode(
                    para.getString("transProp"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        // The boolean is stored as a byte, true as 1 and false as 0, the only two values
        // toAidParaJson turns back into "statusCheck".
        try {
            boolean flag = para.getBoolean("statusCheck");
            if (flag) {
                paraEntity.setPosEntryFlag((byte) 1);
            } else {
                paraEntity.setPosEntryFlag((byte) 0);
            }
        } catch (JSONException e) {

        }

        try {
            paraEntity.setCvmLimit(Base64.decode(
                    para.getString("acquirerID"), Base64.DEFAULT));
        } catch (JSONException e) {

        }

        return paraEntity;
    }

    /**
     * Writes the same key pairing as parseAidPara in reverse. A null array leaves its key out
     * entirely, while each single-byte field is written on every call.
     */
    public static JSONObject toAidParaJson(EmvAidParaEntity paraEntity) {
        JSONObject jsonPara = new JSONObject();

        // One try block covers all puts, so a JSONException stops at the failing key, prints the
        // stack trace and returns only the keys written up to that point.
        try {
            byte[] value = paraEntity.getAid();
            if (null != value)
                jsonPara.put("aid",
                        Base64.encodeToString(value, Base64.DEFAULT));

            // Masking with 0xFF turns the signed byte into 0..255 before it is stored, e.g. a byte
            // of -1 is written as 255, which the byte cast in parseAidPara turns back into -1.
            jsonPara.put("appSelIndicator",
                    paraEntity.getSelectionMode() & 0xFF);
            jsonPara.put("terminalPriority", paraEntity.getCvmFlag() & 0xFF);
            jsonPara.put("maxTargetDomestic", paraEntity.getVersionFlag() & 0xFF);
            jsonPara.put("targetPercentageDomestic", paraEntity.getEcFlag() & 0xFF);

            value = paraEntity.getDefaultTdol();
            if (null != value)
                jsonPara.put("tflDomestic", Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getDdol();
            if (null != value)
                jsonPara.put("thresholdValueDomestic",
                        Base64.encodeToString(value, Base64.DEFAULT));

            jsonPara.put("maxTargetPercentageInt", paraEntity.getTacFlag() & 0xFF);
            jsonPara.put("targetPercentageInt", paraEntity.getContactlessFlag() & 0xFF);

            value = paraEntity.getTargetPercentage();
            if (null != value)
                jsonPara.put("tflInternational",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getMaxTargetPercentage();
            if (null != value)
                jsonPara.put("thresholdValueInt",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getEcFloorLimit();
            if (null != value)
                jsonPara.put("termAppVer",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getAppVersion();
            if (null != value)
                jsonPara.put("merCateCode",
                        Base64.encodeToString(value, Base64.DEFAULT));

            jsonPara.put("transCateCode", paraEntity.getTacOnlineFlag() & 0xFF);

            value = paraEntity.getCurrencyCode();
            if (null != value)
                jsonPara.put("trnCurrencyCode",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getCountryCode();
            if (null != value)
                jsonPara.put("termCountryCode",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getTacDenial();
            if (null != value)
                jsonPara.put("tacDefault",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getTacOnline();
            if (null != value)
                jsonPara.put("tacDenial",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getTacDefault();
            if (null != value)
                jsonPara.put("tacOnline",
                        Base64.encodeToString(value, Base64.DEFAULT));

            // Only the merchant id bytes are written under "ddol"; the cda flag has no key of its
            // own because parseAidPara rebuilds it from this array's length, as it does the floor
            // limit from "aid" and the threshold value from "tdol".
            value = paraEntity.getMerchantId();
            if (null != value)
                jsonPara.put("ddol",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getTransactionLogFormat();
            if (null != value)
                jsonPara.put("tdol",
                        Base64.encodeToString(value, Base64.DEFAULT));

            jsonPara.put("trnCurrencyExp", paraEntity.getTtqFlag() & 0xFF);

            value = paraEntity.getTerminalCountry();
            if (null != value)
                jsonPara.put("ecTfl",
                        Base64.encodeToString(value, Base64.DEFAULT));

            jsonPara.put("termType", paraEntity.getAsiFlag() & 0xFF);

            value = paraEntity.getTerminalCapabilities();
            if (null != value)
                jsonPara.put("termCap",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getAdditionalCapabilities();
            if (null != value)
                jsonPara.put("addTermCap",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getTransactionAmount();
            if (null != value)
                jsonPara.put("rfOfflineLimit",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getAmountOther();
            if (null != value)
                jsonPara.put("rfTransLimit",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getTerminalCountryCode();
            if (null != value)
                jsonPara.put("rfCvmLimit",
                        Base64.encodeToString(value, Base64.DEFAULT));

            value = paraEntity.getEcTransactionLimit();
            if (null != value)
                jsonPara.put("transProp",
                        Base64.encodeToString(value, Base64.DEFAULT));

            // Only 1 and 0 map to a "statusCheck" value; any other flag byte writes no key, so
            // parsing the result leaves the entity's default pos entry flag.
            byte flag = paraEntity.getPosEntryFlag();
            if (flag == 1) {
                jsonPara.put("statusCheck", true);
            } else if (flag == 0) {
                jsonPara.put("statusCheck", false);
            }

            value = paraEntity.getCvmLimit();
            if (null != value)
                jsonPara.put("acquirerID",
                        Base64.encodeToString(value, Base64.DEFAULT));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonPara;
    }
}
