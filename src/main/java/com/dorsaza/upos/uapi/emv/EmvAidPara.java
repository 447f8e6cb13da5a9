/*
 * Holds one set of AID parameters as plain fields: byte arrays, single bytes and two ints,
 * floorLimit and thresholdValue. The getters and setters read and store the field values directly.
 * For arrays this means the same array object is shared with the caller. The class crosses process
 * boundaries as a Parcelable. writeToParcel puts every field into the parcel in one fixed order,
 * and CREATOR rebuilds an object by creating an empty instance and calling readFromParcel, which
 * reads the fields back in that same order. A null array goes through the parcel and comes back
 * null.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AID 参数
 * Sent across the service binder as a Parcelable; writeToParcel and CREATOR keep the field order below.
 */
public class EmvAidPara implements Parcelable {
    /**
     * Nothing here checks the length of any byte array. An array of any size, including zero, is
     * written as is and read back at that size.
     */
    private byte[] aid;
    private byte selectionMode;
    private byte[] appVersion;
    private byte[] tacDefault;
    private byte[] tacOnline;
    private byte[] tacDenial;
    /**
     * One of the two int fields; the amounts and limits below are byte arrays, so their encoding
     * is left to the caller.
     */
    private int floorLimit;
    private int thresholdValue;
    private byte[] maxTargetPercentage;
    private byte[] targetPercentage;
    private byte[] ddol;
    private byte[] defaultTdol;
    private byte[] merchantId;
    private byte[] terminalCountry;
    private byte[] terminalCountryCode;
    private byte[] terminalCapabilities;
    private byte[] additionalCapabilities;
    private byte[] countryCode;
    private byte[] currencyCode;
    private byte[] transactionAmount;
    private byte[] amountOther;
    private byte[] cvmLimit;
    private byte[] ecFloorLimit;
    private byte[] ecTransactionLimit;
    private byte[] transactionLogFormat;
    private byte cdaFlag;
    private byte versionFlag;
    private byte tacFlag;
    private byte tacOnlineFlag;
    private byte posEntryFlag;
    private byte ecFlag;
    private byte contactlessFlag;
    private byte asiFlag;
    private byte cvmFlag;
    private byte ttqFlag;

    /**
     * Returns the stored array itself, so a caller who changes its bytes also changes this object
     * and what writeToParcel sends next.
     */
    public byte[] getAid() {
        return aid;
    }

    /**
     * Keeps the reference given rather than a copy. Null is accepted and comes out of the parcel
     * as null.
     */
    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public byte getSelectionMode() {
        return selectionMode;
    }

    /**
     * A single signed byte, so values 0x80 to 0xFF read back as negative numbers in Java.
     */
    public void setSelectionMode(byte selectionMode) {
        this.selectionMode = selectionMode;
    }

    public byte[] getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(byte[] appVersion) {
        this.appVersion = appVersion;
    }

    public byte[] getTacDefault() {
        return tacDefault;
    }

    public void setTacDefault(byte[] tacDefault) {
        this.tacDefault = tacDefault;
    }

    public byte[] getTacOnline() {
        return tacOnline;
    }

    public void setTacOnline(byte[] tacOnline) {
        this.tacOnline = tacOnline;
    }

    public byte[] getTacDenial() {
        return tacDenial;
    }

    public void setTacDenial(byte[] tacDenial) {
        this.tacDenial = tacDenial;
    }

    public int getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(int floorLimit) {
        // Any int is accepted; writeInt sends all 32 bits, so negative values also come back
        // unchanged.
        this.floorLimit = floorLimit;
    }

    public int getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(int thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public byte[] getMaxTargetPercentage() {
        return maxTargetPercentage;
    }

    public void setMaxTargetPercentage(byte[] maxTargetPercentage) {
        this.maxTargetPercentage = maxTargetPercentage;
    }

    public byte[] getTargetPercentage() {
        return targetPercentage;
    }

    public void setTargetPercentage(byte[] targetPercentage) {
        this.targetPercentage = targetPercentage;
    }

    public byte[] getDdol() {
        return ddol;
    }

    public void setDdol(byte[] ddol) {
        this.ddol = ddol;
    }

    public byte[] getDefaultTdol() {
        return defaultTdol;
    }

    public void setDefaultTdol(byte[] defaultTdol) {
        this.defaultTdol = defaultTdol;
    }

    public byte[] getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(byte[] merchantId) {
        this.merchantId = merchantId;
    }

    public byte[] getTerminalCountry() {
        return terminalCountry;
    }

    public void setTerminalCountry(byte[] terminalCountry) {
        this.terminalCountry = terminalCountry;
    }

    public byte[] getTerminalCountryCode() {
        return terminalCountryCode;
    }

    public void setTerminalCountryCode(byte[] terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
    }

    public byte[] getTerminalCapabilities() {
        return terminalCapabilities;
    }

    public void setTerminalCapabilities(byte[] terminalCapabilities) {
        this.terminalCapabilities = terminalCapabilities;
    }

    public byte[] getAdditionalCapabilities() {
        return additionalCapabilities;
    }

    public void setAdditionalCapabilities(byte[] additionalCapabilities) {
        this.additionalCapabilities = additionalCapabilities;
    }

    public byte[] getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(byte[] countryCode) {
        this.countryCode = countryCode;
    }

    public byte[] getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(byte[] currencyCode) {
        this.currencyCode = currencyCode;
    }

    public byte[] getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(byte[] transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public byte[] getAmountOther() {
        return amountOther;
    }

    public void setAmountOther(byte[] amountOther) {
        this.amountOther = amountOther;
    }

    public byte[] getCvmLimit() {
        return cvmLimit;
    }

    public void setCvmLimit(byte[] cvmLimit) {
        this.cvmLimit = cvmLimit;
    }

    public byte[] getEcFloorLimit() {
        return ecFloorLimit;
    }

    public void setEcFloorLimit(byte[] ecFloorLimit) {
        this.ecFloorLimit = ecFloorLimit;
    }

    public byte[] getEcTransactionLimit() {
        return ecTransactionLimit;
    }

    public void setEcTransactionLimit(byte[] ecTransactionLimit) {
        this.ecTransactionLimit = ecTransactionLimit;
    }

    public byte[] getTransactionLogFormat() {
        return transactionLogFormat;
    }

    public void setTransactionLogFormat(byte[] transactionLogFormat) {
        this.transactionLogFormat = transactionLogFormat;
    }

    public byte getCdaFlag() {
        return cdaFlag;
    }

    public void setCdaFlag(byte cdaFlag) {
        this.cdaFlag = cdaFlag;
    }

    public byte getVersionFlag() {
        return versionFlag;
    }

    public void setVersionFlag(byte versionFlag) {
        this.versionFlag = versionFlag;
    }

    public byte getTacFlag() {
        return tacFlag;
    }

    public void setTacFlag(byte tacFlag) {
        this.tacFlag = tacFlag;
    }

    public byte getTacOnlineFlag() {
        return tacOnlineFlag;
    }

    public void setTacOnlineFlag(byte tacOnlineFlag) {
        this.tacOnlineFlag = tacOnlineFlag;
    }

    public byte getPosEntryFlag() {
        return posEntryFlag;
    }

    public void setPosEntryFlag(byte posEntryFlag) {
        this.posEntryFlag = posEntryFlag;
    }

    public byte getEcFlag() {
        return ecFlag;
    }

    public void setEcFlag(byte ecFlag) {
        this.ecFlag = ecFlag;
    }

    public byte getContactlessFlag() {
        return contactlessFlag;
    }

    public void setContactlessFlag(byte contactlessFlag) {
        this.contactlessFlag = contactlessFlag;
    }

    public byte getAsiFlag() {
        return asiFlag;
    }

    public void setAsiFlag(byte asiFlag) {
        this.asiFlag = asiFlag;
    }

    public byte getCvmFlag() {
        return cvmFlag;
    }

    public void setCvmFlag(byte cvmFlag) {
        this.cvmFlag = cvmFlag;
    }

    public byte getTtqFlag() {
        return ttqFlag;
    }

    public void setTtqFlag(byte ttqFlag) {
        this.ttqFlag = ttqFlag;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors; only bytes, byte arrays and
        // ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeByteArray writes the length and then the bytes. A null array is written as length
        // -1, which createByteArray turns back into null. An empty array comes back as an empty
        // array.
        dest.writeByteArray(aid);
        // The order of these writes is the wire layout, and readFromParcel must mirror it exactly.
        // If one side dropped selectionMode, appVersion's length would be read as selectionMode
        // and every later field would take its neighbour's value.
        dest.writeByte(selectionMode);
        dest.writeByteArray(appVersion);
        dest.writeByteArray(tacDefault);
        dest.writeByteArray(tacOnline);
        dest.writeByteArray(tacDenial);
        // The two ints sit between tacDenial and maxTargetPercentage. Any new field must go at the
        // same position on both the write side and the read side.
        dest.writeInt(floorLimit);
        dest.writeInt(thresholdValue);
        dest.writeByteArray(maxTargetPercentage);
        dest.writeByteArray(targetPercentage);
        dest.writeByteArray(ddol);
        dest.writeByteArray(defaultTdol);
        dest.writeByteArray(merchantId);
        dest.writeByteArray(terminalCountry);
        dest.writeByteArray(terminalCountryCode);
        dest.writeByteArray(terminalCapabilities);
        dest.writeByteArray(additionalCapabilities);
        dest.writeByteArray(countryCode);
        dest.writeByteArray(currencyCode);
        dest.writeByteArray(transactionAmount);
        dest.writeByteArray(amountOther);
        dest.writeByteArray(cvmLimit);
        dest.writeByteArray(ecFloorLimit);
        dest.writeByteArray(ecTransactionLimit);
        dest.writeByteArray(transactionLogFormat);
        // The ten single-byte flags come last, after transactionLogFormat, in the order that
        // readFromParcel reads them.
        dest.writeByte(cdaFlag);
        dest.writeByte(versionFlag);
        dest.writeByte(tacFlag);
        dest.writeByte(tacOnlineFlag);
        dest.writeByte(posEntryFlag);
        dest.writeByte(ecFlag);
        dest.writeByte(contactlessFlag);
        dest.writeByte(asiFlag);
        dest.writeByte(cvmFlag);
        dest.writeByte(ttqFlag);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel in) {
        // Replaces every field of this object, so a reused instance keeps nothing from before.
        // createByteArray returns a newly allocated array, or null when length -1 was written.
        aid = in.createByteArray();
        selectionMode = in.readByte();
        appVersion = in.createByteArray();
        tacDefault = in.createByteArray();
        tacOnline = in.createByteArray();
        tacDenial = in.createByteArray();
        floorLimit = in.readInt();
        thresholdValue = in.readInt();
        maxTargetPercentage = in.createByteArray();
        targetPercentage = in.createByteArray();
        ddol = in.createByteArray();
        defaultTdol = in.createByteArray();
        merchantId = in.createByteArray();
        terminalCountry = in.createByteArray();
        terminalCountryCode = in.createByteArray();
        terminalCapabilities = in.createByteArray();
        additionalCapabilities = in.createByteArray();
        countryCode = in.createByteArray();
        currencyCode = in.createByteArray();
        transactionAmount = in.createByteArray();
        amountOther = in.createByteArray();
        cvmLimit = in.createByteArray();
        ecFloorLimit = in.createByteArray();
        ecTransactionLimit = in.createByteArray();
        transactionLogFormat = in.createByteArray();
        // The flags are read in the order cdaFlag to ttqFlag, matching the last ten writes.
        cdaFlag = in.readByte();
        versionFlag = in.readByte();
        tacFlag = in.readByte();
        tacOnlineFlag = in.readByte();
        posEntryFlag = in.readByte();
        ecFlag = in.readByte();
        contactlessFlag = in.readByte();
        asiFlag = in.readByte();
        cvmFlag = in.readByte();
        ttqFlag = in.readByte();
    }

    /**
     * Used by Parcel.readParcelable and related readers to rebuild instances on the receiving
     * side.
     */
    public static final Creator<EmvAidPara> CREATOR = new Creator<EmvAidPara>() {
        @Override
        public EmvAidPara createFromParcel(Parcel in) {
            // The implicit no-argument constructor leaves every field at its default (null, 0)
            // until readFromParcel fills it.
            EmvAidPara value = new EmvAidPara();
            value.readFromParcel(in);
            return value;
        }

        @Override
        public EmvAidPara[] newArray(int size) {
            // Returns an array of the requested size with every slot null; Parcel fills the slots
            // afterwards for typed-array reads.
            return new EmvAidPara[size];
        }
    };
}
