/*
 * Holds one key record as plain fields and flattens it into a Parcel, so that EmvHandler's
 * setCapk, setCapkList and getCapkList can move it between processes. writeToParcel and
 * readFromParcel must visit the ten fields in the same sequence. CREATOR builds an empty object
 * and fills it through readFromParcel. Each setter only assigns its argument, so the arrays it
 * receives stay shared with the caller.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CA 公钥
 * Sent across the service binder as a Parcelable; writeToParcel and CREATOR keep the field order below.
 */
public class EmvCapk implements Parcelable {
    private byte[] rid;
    private byte keyIndex;
    private byte hashAlgorithm;
    private byte publicKeyAlgorithm;
    private byte[] modulus;
    /**
     * This length is kept and sent as its own int and is never computed from modulus.length here.
     * It keeps whatever value was last set, even after setModulus replaces the array.
     */
    private int modulusLength;
    private byte[] exponent;
    /**
     * Like modulusLength, this value is independent of the exponent array it sits next to on the
     * wire.
     */
    private int exponentLength;
    private byte[] expiryDate;
    private byte[] checksum;

    public byte[] getRid() {
        return rid;
    }

    public void setRid(byte[] rid) {
        this.rid = rid;
    }

    public byte getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(byte keyIndex) {
        this.keyIndex = keyIndex;
    }

    public byte getHashAlgorithm() {
        return hashAlgorithm;
    }

    public void setHashAlgorithm(byte hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    public byte getPublicKeyAlgorithm() {
        return publicKeyAlgorithm;
    }

    public void setPublicKeyAlgorithm(byte publicKeyAlgorithm) {
        this.publicKeyAlgorithm = publicKeyAlgorithm;
    }

    public byte[] getModulus() {
        return modulus;
    }

    public void setModulus(byte[] modulus) {
        this.modulus = modulus;
    }

    public int getModulusLength() {
        return modulusLength;
    }

    public void setModulusLength(int modulusLength) {
        this.modulusLength = modulusLength;
    }

    public byte[] getExponent() {
        return exponent;
    }

    public void setExponent(byte[] exponent) {
        this.exponent = exponent;
    }

    public int getExponentLength() {
        return exponentLength;
    }

    public void setExponentLength(int exponentLength) {
        this.exponentLength = exponentLength;
    }

    public byte[] getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(byte[] expiryDate) {
        this.expiryDate = expiryDate;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array survives the round trip: Parcel writes a length of -1, and createByteArray
        // on the receiving side returns null.
        dest.writeByteArray(rid);
        dest.writeByte(keyIndex);
        dest.writeByte(hashAlgorithm);
        dest.writeByte(publicKeyAlgorithm);
        dest.writeByteArray(modulus);
        // The length ints sit between the arrays, so readFromParcel must read modulus, then the
        // int, then exponent, then the second int, or every later field shifts.
        dest.writeInt(modulusLength);
        dest.writeByteArray(exponent);
        dest.writeInt(exponentLength);
        dest.writeByteArray(expiryDate);
        dest.writeByteArray(checksum);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel in) {
        rid = in.createByteArray();
        keyIndex = in.readByte();
        hashAlgorithm = in.readByte();
        publicKeyAlgorithm = in.readByte();
        modulus = in.createByteArray();
        modulusLength = in.readInt();
        exponent = in.createByteArray();
        exponentLength = in.readInt();
        expiryDate = in.createByteArray();
        checksum = in.createByteArray();
    }

    public static final Creator<EmvCapk> CREATOR = new Creator<EmvCapk>() {
        @Override
        public EmvCapk createFromParcel(Parcel in) {
            // The new object starts with null arrays and zero bytes, and readFromParcel overwrites
            // every field, so no default survives.
            EmvCapk value = new EmvCapk();
            value.readFromParcel(in);
            return value;
        }

        @Override
        public EmvCapk[] newArray(int size) {
            // This lets the parcel code allocate typed arrays, for example when a list of keys
            // arrives.
            return new EmvCapk[size];
        }
    };
}
