/*
 * Carries one card log entry across the binder: nine text fields, each paired with a has-flag,
 * plus a raw byte array and an int count. Getters and setters only read and assign. A flag and its
 * string are set independently, so a non-null string whose flag is false, or the reverse, passes
 * through unchanged. writeToParcel emits each string immediately followed by its flag, then
 * rawData and count, and readFromParcel must consume them in that same interleaved order. CREATOR
 * fills a new instance through readFromParcel.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 卡片交易日志
 * Sent across the service binder as a Parcelable; writeToParcel and CREATOR keep the field order below.
 */
public class EmvCardLog implements Parcelable {
    private String pan;
    /**
     * This flag is set only through setHasPan or the parcel. Nothing in this class derives it from
     * whether pan is null or empty.
     */
    private boolean hasPan;
    private String issuerCountry;
    private boolean hasIssuerCountry;
    private String aid;
    private boolean hasAid;
    private String appLabel;
    private boolean hasAppLabel;
    private String cardholderName;
    /**
     * This flag is paired with cardholderName even though its name is shorter. It is written right
     * after that string.
     */
    private boolean hasName;
    private String track1;
    private boolean hasTrack1;
    private String track2;
    private boolean hasTrack2;
    private String cvmResult;
    private boolean hasCvm;
    private String expiry;
    private boolean hasExpiry;
    /**
     * This array may be null, and a null array round-trips as null rather than as an empty array.
     */
    private byte[] rawData;
    /**
     * The count is sent last, after rawData, and no method here changes it except setCount and
     * readFromParcel.
     */
    private int count;

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public boolean getHasPan() {
        return hasPan;
    }

    public void setHasPan(boolean hasPan) {
        this.hasPan = hasPan;
    }

    public String getIssuerCountry() {
        return issuerCountry;
    }

    public void setIssuerCountry(String issuerCountry) {
        this.issuerCountry = issuerCountry;
    }

    public boolean getHasIssuerCountry() {
        return hasIssuerCountry;
    }

    public void setHasIssuerCountry(boolean hasIssuerCountry) {
        this.hasIssuerCountry = hasIssuerCountry;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public boolean getHasAid() {
        return hasAid;
    }

    public void setHasAid(boolean hasAid) {
        this.hasAid = hasAid;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public boolean getHasAppLabel() {
        return hasAppLabel;
    }

    public void setHasAppLabel(boolean hasAppLabel) {
        this.hasAppLabel = hasAppLabel;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public boolean getHasName() {
        return hasName;
    }

    public void setHasName(boolean hasName) {
        this.hasName = hasName;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public boolean getHasTrack1() {
        return hasTrack1;
    }

    public void setHasTrack1(boolean hasTrack1) {
        this.hasTrack1 = hasTrack1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public boolean getHasTrack2() {
        return hasTrack2;
    }

    public void setHasTrack2(boolean hasTrack2) {
        this.hasTrack2 = hasTrack2;
    }

    public String getCvmResult() {
        return cvmResult;
    }

    public void setCvmResult(String cvmResult) {
        this.cvmResult = cvmResult;
    }

    public boolean getHasCvm() {
        return hasCvm;
    }

    public void setHasCvm(boolean hasCvm) {
        this.hasCvm = hasCvm;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public boolean getHasExpiry() {
        return hasExpiry;
    }

    public void setHasExpiry(boolean hasExpiry) {
        this.hasExpiry = hasExpiry;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, ints and a byte array, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString on the other side returns null, so an absent
        // text field stays null instead of becoming empty.
        dest.writeString(pan);
        // Booleans travel as ints: true writes 1 and false writes 0, placed straight after the
        // matching string.
        dest.writeInt(hasPan ? 1 : 0);
        dest.writeString(issuerCountry);
        dest.writeInt(hasIssuerCountry ? 1 : 0);
        dest.writeString(aid);
        dest.writeInt(hasAid ? 1 : 0);
        dest.writeString(appLabel);
        dest.writeInt(hasAppLabel ? 1 : 0);
        dest.writeString(cardholderName);
        dest.writeInt(hasName ? 1 : 0);
        dest.writeString(track1);
        dest.writeInt(hasTrack1 ? 1 : 0);
        dest.writeString(track2);
        dest.writeInt(hasTrack2 ? 1 : 0);
        dest.writeString(cvmResult);
        dest.writeInt(hasCvm ? 1 : 0);
        dest.writeString(expiry);
        dest.writeInt(hasExpiry ? 1 : 0);
        // rawData and count follow all nine string/flag pairs, so they come last on the wire.
        dest.writeByteArray(rawData);
        dest.writeInt(count);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel in) {
        pan = in.readString();
        // Any nonzero int reads as true, so the 1 written for hasPan=true comes back true and 0
        // comes back false.
        hasPan = in.readInt() != 0;
        issuerCountry = in.readString();
        hasIssuerCountry = in.readInt() != 0;
        aid = in.readString();
        hasAid = in.readInt() != 0;
        appLabel = in.readString();
        hasAppLabel = in.readInt() != 0;
        cardholderName = in.readString();
        hasName = in.readInt() != 0;
        track1 = in.readString();
        hasTrack1 = in.readInt() != 0;
        track2 = in.readString();
        hasTrack2 = in.readInt() != 0;
        cvmResult = in.readString();
        hasCvm = in.readInt() != 0;
        expiry = in.readString();
        hasExpiry = in.readInt() != 0;
        // Reading this array before all nine pairs are consumed would take a string's bytes as the
        // array length.
        rawData = in.createByteArray();
        count = in.readInt();
    }

    public static final Creator<EmvCardLog> CREATOR = new Creator<EmvCardLog>() {
        @Override
        public EmvCardLog createFromParcel(Parcel in) {
            // Fields start at null and false, and readFromParcel overwrites every one, so nothing
            // from the constructor leaks through.
            EmvCardLog value = new EmvCardLog();
            value.readFromParcel(in);
            return value;
        }

        @Override
        public EmvCardLog[] newArray(int size) {
            return new EmvCardLog[size];
        }
    };
}
